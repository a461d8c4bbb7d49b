/*
 * Backs a list of article rows. Each position is inflated and bound once, with text fields, a
 * picture loaded through Utility, and share and delete buttons. Sharing gets the article image
 * from Picasso's cache or the network, writes it to a file served by a FileProvider, and opens a
 * chooser built from the installed apps that accept plain-text sends. Deleting asks for
 * confirmation in a dialog, marks the article as deleted by the user through the model, and swaps
 * the row's contents for a notice. Every row reads the one shared model list by position,
 * including later inside click handlers.
 */
package evsanix.habesha_calendar.Adapters.ClientAdapters;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import evsanix.habesha_calendar.Classes.Utility;
import evsanix.habesha_calendar.Enums.IconicArticleEnum;
import evsanix.habesha_calendar.Models.IconicArticleModel;
import evsanix.habesha_calendar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IconicArticleClientAdapter extends BaseAdapter {

    private Context context;
    private List<IconicArticleModel> iconicArticleModelList;
    /**
     * Built from a pattern string resource with the default locale, and used by initLogs for the
     * from and to dates.
     */
    DateFormat simpleDateTimeFormat;
    private LayoutInflater inflater;
    boolean isVersionOlderThanMarshmallow = false;
    /**
     * Joined with the app's package name to form the store link at the end of the shared text.
     */
    private String appAddress = "https://play.google.com/store/apps/details?id=";

    /**
     * Leaves the model list null, so getCount and binding need the two-argument constructor or a
     * list set some other way.
     */
    public IconicArticleClientAdapter(Context context) {
        this.context = context;
        this.simpleDateTimeFormat = new SimpleDateFormat(context.getResources().getString(R.string.simple_date_time_formatter_pattern));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            isVersionOlderThanMarshmallow = true;
        }
    }

    public IconicArticleClientAdapter(Context context, List<IconicArticleModel> iconicArticleModelList) {
        this(context);
        this.iconicArticleModelList = iconicArticleModelList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // A row is bound only when it is first inflated. A recycled row comes back unchanged,
            // which relies on the per-position view types declared below.
            if (convertView == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.template_client_iconic_article_row, null);

                ViewHolder holder = new ViewHolder();
                initViewHolderViews(convertView, holder);
                initViewHolderValues(holder, position);
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
            }
        } catch (Exception ex) {
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // Throws if the list was never set. The row count follows the list's current size.
        return this.iconicArticleModelList.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list falls into the catch, so the method returns null instead of
        // throwing.
        try {
            return iconicArticleModelList.get(position);
        } catch (Exception ex) {
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are stable only while the list is not reordered.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per item, so the list never hands a row built for one article to another.
        // This keeps the bind-once logic in getView correct. The cost is that no rows are shared
        // between positions. An empty list still reports one type, as ListView requires.
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        // Position p is type p, which is always below the count that getViewTypeCount reports.
        return position;
    }

    /**
     * Holds the views of one row. initViewHolderViews fills it once after inflation and
     * initViewHolderValues binds it right away.
     */
    private static class ViewHolder {
        public ImageButton bShare;
        public ImageButton bShareFb;
        public ImageButton bDelete;
        public ImageView iArticle;
        public TextView tDocumentId;
        public TextView tId;
        public TextView tThm;
        public TextView tPl;
        public TextView tDtl;
        public TextView tiUrl;
        public TextView tvUrl;
        public TextView twUrl;
        public TextView tSt;
        public TextView tFr;
        public TextView tTo;
        public TextView tCd;
        public TextView tEvd;
    }

    /**
     * Fields whose resource ids end in _hidden carry raw values, such as ids, URLs and the status,
     * next to the visible theme, content, date and image.
     */
    private void initViewHolderViews(View row, ViewHolder viewHolder) {
        viewHolder.tDocumentId = row.findViewById(R.id.txt_client_article_document_id_hidden);
        viewHolder.tId = row.findViewById(R.id.txt_client_article_id_hidden);
        viewHolder.tThm = row.findViewById(R.id.txt_client_article_theme);
        viewHolder.tPl = row.findViewById(R.id.txt_client_article_place_hidden);
        viewHolder.tEvd = row.findViewById(R.id.txt_client_article_date);
        viewHolder.tSt = row.findViewById(R.id.txt_client_article_status_hidden);
        viewHolder.tDtl = row.findViewById(R.id.txt_client_article_content);
        viewHolder.tiUrl = row.findViewById(R.id.txt_client_article_iurl_hidden);
        viewHolder.tvUrl = row.findViewById(R.id.txt_client_article_vurl_hidden);
        viewHolder.twUrl = row.findViewById(R.id.txt_client_article_wurl_hidden);
        viewHolder.tFr = row.findViewById(R.id.txt_client_article_from_hidden);
        viewHolder.tTo = row.findViewById(R.id.txt_client_article_to_hidden);
        viewHolder.tCd = row.findViewById(R.id.txt_client_article_cd_hidden);
        viewHolder.bShare = row.findViewById(R.id.btn_client_article_share);
        viewHolder.bDelete = row.findViewById(R.id.btn_client_article_delete);
        viewHolder.iArticle = row.findViewById(R.id.img_client_article_image);
    }

    /**
     * position is captured by the click listeners, so the delete handler looks up the list at
     * click time, not at bind time.
     */
    private void initViewHolderValues(final ViewHolder holder, final int position) {


        holder.tDocumentId.setText(this.iconicArticleModelList.get(position).documentId);
        holder.tId.setText(this.iconicArticleModelList.get(position).getId() + "");
        initLogs(holder, position);
        holder.tThm.setText(this.iconicArticleModelList.get(position).getThm());
        holder.tPl.setText(this.iconicArticleModelList.get(position).getPl());
        holder.tDtl.setText(this.iconicArticleModelList.get(position).getDtl());
        holder.tiUrl.setText(this.iconicArticleModelList.get(position).getiUrl());
        holder.tvUrl.setText(this.iconicArticleModelList.get(position).getvUrl());
        holder.twUrl.setText(this.iconicArticleModelList.get(position).getwUrl());
        // The numeric status goes into the content description, and the enum constant's name is
        // shown as text. For example, status 2 shows IconicArticleEnum.values()[2].
        holder.tSt.setContentDescription(this.iconicArticleModelList.get(position).getSt() + "");
        holder.tSt.setText(IconicArticleEnum.values()[this.iconicArticleModelList.get(position).getSt()].toString());
        Utility.loadImageViaPicasso(context, holder.iArticle, this.iconicArticleModelList.get(position).getiUrl());
        // The share body is the theme, a blank line, the detail, a blank line, a fixed text line,
        // and then the store link for this package.
        final String content = holder.tThm.getText().toString() + "\n\n" + holder.tDtl.getText().toString() + "\n\n" + "\u12a8\u1210\u1260\u123b \u1240\u1295 \u1218\u1241\u1320\u122a\u12eb \u12e8\u1270\u130b\u122b" + "\n" + appAddress + context.getPackageName();
        final String url = holder.tiUrl.getText().toString();
        holder.bShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no image URL the share goes out at once, text only.
                if (url.trim().isEmpty()) {
                    onShareClick(holder.tThm.getText().toString(), content, null);
                } else {
                    // The first fetch uses the OFFLINE policy, so it succeeds only when the image
                    // is already cached. A cache miss goes to onError, which fetches from the
                    // network.
                    Picasso.with(context).load(url).networkPolicy(NetworkPolicy.OFFLINE).fetch(new Callback() {
                        @Override
                        public void onSuccess() {
                            Picasso.with(context).load(url).networkPolicy(NetworkPolicy.OFFLINE).fetch(new Callback() {
                                @Override
                                public void onSuccess() {
                                    // Once the image is known to be cached, it is decoded from the
                                    // cache into a Bitmap and shared with it. If this load fails,
                                    // nothing is shared.
                                    Picasso.with(context).load(url).networkPolicy(NetworkPolicy.OFFLINE).into(new Target() {
                                        @Override
                                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                            onShareClick(holder.tThm.getText().toString(), content, bitmap);
                                        }

                                        @Override
                                        public void onBitmapFailed(Drawable errorDrawable) {

                                        }

                                        @Override
                                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                                        }
                                    });
                                }

                                @Override
                                public void onError() {

                                }
                            });
                        }

                        @Override
                        public void onError() {
                            // Downloads the image into Picasso's cache, then loads it as a Bitmap
                            // for the share. A failure at either step ends the click silently,
                            // with no share.
                            Picasso.with(context).load(url).fetch(new Callback() {
                                @Override
                                public void onSuccess() {
                                    Picasso.with(context).load(url).into(new Target() {
                                        @Override
                                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                            onShareClick(holder.tThm.getText().toString(), content, bitmap);
                                        }

                                        @Override
                                        public void onBitmapFailed(Drawable errorDrawable) {

                                        }

                                        @Override
                                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                                        }
                                    });
                                }

                                @Override
                                public void onError() {

                                }
                            });
                        }
                    });
                }
            }
        });
        holder.bDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.template_dialog_delete);
                dialog.getWindow().setBackgroundDrawableResource(R.color.colorExtemDarkerGray);
                // The grandparent of the delete button is the container that confirmDeletion
                // clears and refills with the success notice.
                final ViewGroup viewHide = (ViewGroup) holder.bDelete.getParent().getParent();
                Button delete = dialog.findViewById(R.id.btn_confirm_row_deletion);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Reads the list at click time, so a list changed since binding can
                            // yield a different article or throw. Either way the user gets the
                            // generic error toast.
                            IconicArticleModel iconicArticleModel = iconicArticleModelList.get(position);
                            confirmDeletion(iconicArticleModel, viewHide, dialog);
                        } catch (Exception ex) {
                            Toast.makeText(context, R.string.generic_something_went_wrong_message_user, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Tapping outside the dialog closes it without deleting.
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });
    }

    /**
     * Builds a fresh model that carries only the id and the deletion fields: the ClientDeleted
     * ordinal as status, "User" as the deleter and the current time. The other fields of the
     * displayed article are not copied. A positive result from deleteUserIconicArticle replaces
     * the row's views with a centred red notice of the theme plus the success text, faded in. The
     * dialog closes whether or not anything was deleted. The backing list is left as it is, so
     * getCount does not change.
     */
    private void confirmDeletion(IconicArticleModel iconicArticleModel, ViewGroup hide, Dialog dialog) {
        IconicArticleModel iconicArticleModelInternal = new IconicArticleModel(context, null, null);
        iconicArticleModelInternal.setId(iconicArticleModel.getId());
        iconicArticleModelInternal.setSt(IconicArticleEnum.ClientDeleted.ordinal());
        iconicArticleModelInternal.setDb("User");
        iconicArticleModelInternal.setDd(new Date());
        if (iconicArticleModelInternal.deleteUserIconicArticle() > 0) {
            hide.removeAllViews();
            Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            TextView success = new TextView(context);
            success.setTextSize(20);
            success.setTextColor(context.getResources().getColor(R.color.colorRedOne));
            success.setText(iconicArticleModel.getThm() + " " + context.getResources().getString(R.string.row_deleted_success));
            success.setLayoutParams(new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            hide.addView(success);
            hide.setAnimation(fadeIn);
        }
        dialog.dismiss();
    }


    /**
     * Each field falls back to its fixed text when formatting throws, for example on a null date.
     */
    private void initLogs(IconicArticleClientAdapter.ViewHolder holder, int position) {
        String frText = "Event Date Not Available!";
        try {
            frText = simpleDateTimeFormat.format(this.iconicArticleModelList.get(position).getFrD());
        } catch (Exception ex) {

        }

        holder.tFr.setText(frText);
        String toText = "Event Date Not Available!";
        try {
            toText = simpleDateTimeFormat.format(this.iconicArticleModelList.get(position).getToD());
        } catch (Exception ex) {

        }

        holder.tTo.setText(toText);
        String cdText = "Created Date shouldn't be null!";
        try {
            // The Ethiopian-calendar text is made from the from-date, not a separate creation
            // date, and fills both the hidden created field and the visible date.
            cdText = Utility.getEthiopianDateFormatted(this.iconicArticleModelList.get(position).getFrD(), context);
        } catch (Exception ex) {

        }
        holder.tCd.setText(cdText);
        holder.tEvd.setText(cdText);
    }


    /**
     * Writes the bitmap to the app's external Pictures directory under a timestamped name, so each
     * share creates a new file, and hands it out as a content Uri of the app's FileProvider, which
     * the receiving app may read. Returns null if writing fails, and the share then goes out without
     * a stream. The format is PNG, which is lossless, so the quality value 90 has no effect.
     */
    private Uri getLocalBitmapUri(Bitmap bitmap) {
        Uri bmpUri = null;
        try {
            // context.getExternalFilesDir can return null when external storage is unavailable.
            // File then resolves the name on its own, and the write that follows fails.
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "habesha_share" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * The chooser's base intent has type message/rfc822. Extra entries come from the activities
     * that answer a text/plain ACTION_SEND.
     */
    private void onShareClick(String subject, String body, Bitmap bitmap) {
        PackageManager pm = context.getPackageManager();
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        emailIntent.setType("message/rfc822");
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        Intent chooser = Intent.createChooser(emailIntent, context.getResources().getString(R.string.choose_sharing_media));
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<>();
        // Each resolved app gets its own copy of the intent. When a bitmap is given,
        // getLocalBitmapUri runs once per app, so each app is handed a new file.
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            Intent intent = new Intent();
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            if (bitmap != null) {
                intent.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // An email package does not become an extra entry. Instead it pins the base intent to
            // that package, and a later match overwrites an earlier one.
            if (packageName.contains("android.email")) {
                emailIntent.setPackage(packageName);
            } else if (!(packageName.contains("viber") || packageName.contains("telegram") || packageName.contains("android.gm") || packageName.contains("facebook.orca") || packageName.contains("whatsapp") || packageName.contains("facebook.mlite"))) {
                if (packageName.contains("android.gm")) {
                    intent.setType("message/rfc822");
                }
            } else {
                // For the two facebook substrings the entry is text only: the type becomes
                // text/plain and the image stream is removed. The viber entry also becomes
                // text/plain but keeps its stream.
                if (packageName.contains("facebook.orca") || packageName.contains("facebook.mlite")) {
                    intent.setType("text/plain");
                    intent.removeExtra(Intent.EXTRA_STREAM);
                } else if (packageName.contains("viber")) {
                    intent.setType("text/plain");
                }
                // Aiming the intent at the exact activity and wrapping it in a LabeledIntent shows
                // it in the chooser under that app's own label and icon.
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }
        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        context.startActivity(chooser);
    }
}
