/*
 * A list adapter that shows a user's Habesha calendar events, one row per model, and lets each row
 * be shared or deleted. getView inflates a row, fills a ViewHolder with the row's views, and then
 * binds the model's text, dates, status and image. Because each position reports its own view
 * type, a row is bound only once and keeps its values when recycled. The share button loads the
 * event image through Picasso, trying the cache first, and then builds a chooser. The delete
 * button opens a confirmation dialog and, if the database update succeeds, replaces the row's
 * contents with a deletion message.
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
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import evsanix.habesha_calendar.Classes.Utility;
import evsanix.habesha_calendar.Enums.HabeshaEventEnum;
import evsanix.habesha_calendar.Enums.IconicArticleEnum;
import evsanix.habesha_calendar.Models.HabeshaEventModel;
import evsanix.habesha_calendar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HabeshaEventClientAdapter extends BaseAdapter {

    /**
     * Used for inflation, resources, Picasso, dialogs, toasts and starting the share chooser, so
     * it must be able to start activities and show dialogs.
     */
    private Context context;
    VideoView videoEvent;
    /**
     * Backs every position-based method; getView, getItem and the click handlers all index into it
     * with the adapter position.
     */
    private List<HabeshaEventModel> habeshaEventModelList;
    boolean isVersionOlderThanMarshmallow = false;
    /**
     * Store-page prefix that the package name is appended to, giving the app link placed at the
     * end of shared text.
     */
    private String appAddress = "https://play.google.com/store/apps/details?id=";
    /**
     * Caches the row's views so binding and the click handlers use the already-found widgets.
     * Several TextViews hold ids, URLs and dates that other code reads back from the row, such as
     * the image URL read on share.
     */
    private static class ViewHolder {
        public TextView tId,tThm,tPl,tSt,tFr,tTo,tEvd,tDtl,tCd,tiUrl,tvUrl,tDocumentId,twUrl;
        public VideoView ev;
        public ImageView iEvt;
        public ImageButton bShare,bShareFb,bDelete;
    }
    private LayoutInflater inflater;
    /**
     * The usual constructor, because the list is only assigned here and getCount reads it without
     * a null check.
     */
    public HabeshaEventClientAdapter(Context context, List<HabeshaEventModel> habeshaEventModels) {
        this(context);
        this.habeshaEventModelList = habeshaEventModels;
    }
    /**
     * Sets up the context and date formatter but leaves the list null, so getCount would fail
     * until a list is supplied.
     */
    public HabeshaEventClientAdapter(Context context) {
        this.context = context;
        // The pattern comes from a string resource, so the from, to and created dates follow that
        // resource in the device's default locale.
        this.simpleDateTimeFormat =
                new SimpleDateFormat(
                        context.getResources().getString(R.string.simple_date_time_formatter_pattern));
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){ //IS LESS THAN MARSHMALLOW
            isVersionOlderThanMarshmallow = true;
        }
    }
    DateFormat simpleDateTimeFormat;
    /**
     * A new row is inflated and bound only when convertView is null. Since the view type equals
     * the position, a recycled view always comes from the same position and already holds its
     * values. Any exception during inflation or binding is caught, and whatever view exists at
     * that point is returned.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        final ViewHolder holder;
        try{
            if(convertView == null){
                inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.template_client_habesha_event_row, null);
                holder = new ViewHolder();
                initViewHolderViews(convertView, holder);
                // Binding happens here only, on first inflation; the click listeners capture this
                // holder and position for the life of the row.
                initViewHolderValues(holder, position);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        } catch (Exception ex){
        }

        return convertView;
    }
    @Override
    public int getCount() {
        return habeshaEventModelList.size();
    }
    @Override
    public Object getItem(int position) {
        // An out-of-range position throws inside the try, which is caught, so this returns null
        // instead of throwing.
        Object obj = null;
        try{
            obj = this.habeshaEventModelList.get(position);
        }catch(Exception ex){
        }
        return obj;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each row reports its own view type, so the list only hands a recycled convertView back to
     * the same position. This is what lets getView bind values only when a row is first inflated.
     * An empty list still reports one type, as ListView requires.
     */
    @Override
    public int getViewTypeCount(){
        return Math.max(1, getCount());
    }

    /**
     * Paired with getViewTypeCount: one type per position keeps rows from being recycled into
     * other positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    // <editor-fold defaultstate="collapsed" desc="init View Holders: Views, Values.">
    private void initViewHolderViews(View convertView, HabeshaEventClientAdapter.ViewHolder holder){
        // Ids, place, status, URLs and dates go into the views named hidden, whose values are
        // later read back from the row, for example the image URL on share.
        holder.tDocumentId = convertView.findViewById(R.id.txt_client_event_document_id_hidden);
        holder.tId  = convertView.findViewById(R.id.txt_client_event_id_hidden);
        holder.tThm = convertView.findViewById(R.id.txt_client_event_theme);
        holder.tPl  = convertView.findViewById(R.id.txt_client_event_place_hidden);
        holder.iEvt = convertView.findViewById(R.id.img_client_event_image);
        holder.tEvd = convertView.findViewById(R.id.txt_client_event_date);
        holder.tSt  = convertView.findViewById(R.id.txt_client_event_status_hidden);
        holder.tDtl = convertView.findViewById(R.id.txt_client_event_content_2);
        holder.tiUrl = convertView.findViewById(R.id.txt_client_event_iurl_hidden);
        holder.tvUrl = convertView.findViewById(R.id.txt_client_event_vurl_hidden);
        holder.twUrl = convertView.findViewById(R.id.txt_client_event_wurl_hidden);
        holder.tFr  = convertView.findViewById(R.id.txt_client_event_from_hidden);
        holder.tTo  = convertView.findViewById(R.id.txt_client_event_to_hidden);
        holder.tCd  = convertView.findViewById(R.id.txt_client_event_cd_hidden);

        holder.bShare    = convertView.findViewById(R.id.btn_client_event_share);
        holder.bDelete = convertView.findViewById(R.id.btn_client_event_delete);
    }

    /**
     * Copies one model into the row's views and wires the share and delete buttons, which capture
     * the holder and position.
     */
    private void initViewHolderValues(final ViewHolder holder, final int position) {
        holder.tDocumentId.setText(this.habeshaEventModelList.get(position).documentId);
        holder.tId.setText(this.habeshaEventModelList.get(position).getId()+"");
        initLogs(holder, position);
        holder.tThm.setText(this.habeshaEventModelList.get(position).getThm());
        holder.tPl.setText(this.habeshaEventModelList.get(position).getPl());
        holder.tDtl.setText(this.habeshaEventModelList.get(position).getDtl());
        holder.tiUrl.setText(this.habeshaEventModelList.get(position).getiUrl());
        holder.tvUrl.setText(this.habeshaEventModelList.get(position).getvUrl());
        holder.twUrl.setText(this.habeshaEventModelList.get(position).getwUrl());

        holder.tSt.setContentDescription(this.habeshaEventModelList.get(position).getSt()+"");
        // The status number is kept as the content description and shown as the HabeshaEventEnum
        // name at that ordinal; a number outside the enum's range throws, and getView catches it.
        holder.tSt.setText(HabeshaEventEnum.values()[this.habeshaEventModelList.get(position).getSt()].toString());
        // The image goes through the shared Utility Picasso helper; the same URL is loaded again
        // on share to get a Bitmap.
        Utility.loadImageViaPicasso(context, holder.iEvt, this.habeshaEventModelList.get(position).getiUrl());
        holder.bShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shared text is the theme, a blank line, the detail, a blank line, a fixed line
                // of text, then the store link built from appAddress and the package name.
                final String content = holder.tThm.getText().toString()+ "\n\n" +
                        holder.tDtl.getText().toString() +"\n\n\u12a8\u1210\u1260\u123b \u1240\u1295 \u1218\u1241\u1320\u122a\u12eb \u12e8\u1270\u130b\u122b\n"+
                        appAddress + context.getPackageName();
                final String url = holder.tiUrl.getText().toString();

                // With no image URL the share goes out at once as text only; trim makes a
                // whitespace-only URL count as empty.
                if(url.trim().isEmpty()) {
                    onShareClick(holder.tThm.getText().toString(), content, null);
                }  else {

                    // First tries Picasso's cache only (OFFLINE). On a cache hit it fetches
                    // offline again and then loads into a Target whose bitmap goes to
                    // onShareClick. If any later stage fails, its empty callback means nothing is
                    // shared.
                    Picasso.with(context)
                            .load(url)
                            .networkPolicy(NetworkPolicy.OFFLINE)
                            .fetch(new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    Picasso.with(context)
                                            .load(url)
                                            .networkPolicy(NetworkPolicy.OFFLINE)
                                            .fetch(new com.squareup.picasso.Callback() {
                                                @Override public void onSuccess() {
                                                    Picasso.with(context)
                                                            .load(url)
                                                            .networkPolicy(NetworkPolicy.OFFLINE)
                                                            .into(new Target() {
                                                                @Override public void onBitmapLoaded (final Bitmap bitmap, Picasso.LoadedFrom from){
                                                                    onShareClick(holder.tThm.getText().toString(), content, bitmap);
                                                                }
                                                                @Override public void onBitmapFailed(Drawable errorDrawable) { }
                                                                @Override public void onPrepareLoad(Drawable placeHolderDrawable) { }
                                                            });}
                                                @Override public void onError() { }
                                            });}
                                @Override
                                public void onError() {
                                    // On a cache miss the image is fetched over the network and
                                    // then loaded into a Target; both failure callbacks are empty,
                                    // so a failed download shares nothing.
                                    Picasso.with(context)
                                            .load(url)
                                            .fetch(new Callback() {
                                                @Override
                                                public void onSuccess() {
                                                    Picasso.with(context)
                                                            .load(url)
                                                            .into(new Target() {
                                                                @Override public void onBitmapLoaded (final Bitmap bitmap, Picasso.LoadedFrom from){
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

        // Deletion asks for confirmation in a title-less dialog; only the confirm button acts, and
        // a tap outside just closes the dialog.
        holder.bDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.template_dialog_delete);
                /// <editor-fold dedefaultstate="collapsed" desc="Init Dialog Objects">
                dialog.getWindow().setBackgroundDrawableResource(R.color.colorExtemDarkerGray);
                // The row's content container is the delete button's grandparent; confirmDeletion
                // empties it and puts the success message there.
                final ViewGroup viewHide = (ViewGroup) holder.bDelete.getParent().getParent();
                Button btnConfirm = dialog.findViewById(R.id.btn_confirm_row_deletion);
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Uses the position captured when the row was bound, so it deletes
                            // whichever model is at that index when the user confirms; any failure
                            // shows a generic toast and leaves the dialog open.
                            confirmDeletion(habeshaEventModelList.get(position), viewHide, dialog);
                        } catch (Exception ex) {
                            Toast.makeText(context,
                                    R.string.generic_something_went_wrong_message_user,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog.setCanceledOnTouchOutside(true);
                ///</editor-fold>
                dialog.show();
            }
        });

    }
    /**
     * Fills the four date views. Each has its own try, so a null date or failed format leaves that
     * view's fallback text without affecting the others.
     */
    private void initLogs(final ViewHolder holder, final int position) {
        //LOADING EVENT DATE
        String dateStringToDisplay = "Event Date Not Available!";
        try {
            // The event date is shown in the Ethiopian calendar through Utility, while the from,
            // to and created dates use simpleDateTimeFormat.
            dateStringToDisplay = Utility.getEthiopianDateFormatted(
                    this.habeshaEventModelList.get(position).getEvd(), context);
        } catch (Exception ignore){}
        holder.tEvd.setText(dateStringToDisplay);
        //LOAD FROM DATE
        dateStringToDisplay = "Event Date Not Available!";
        try {
            dateStringToDisplay =
                    simpleDateTimeFormat.format(this.habeshaEventModelList.get(position).getFrD());
        } catch (Exception ignore){}
        holder.tFr.setText(dateStringToDisplay);
        //LOAD TO DATE
        dateStringToDisplay = "Event Date Not Available!";
        try {
            dateStringToDisplay =
                    simpleDateTimeFormat.format(this.habeshaEventModelList.get(position).getToD());
        } catch (Exception ignore){}
        holder.tTo.setText(dateStringToDisplay);
        //LOAD CREATED DATE
        dateStringToDisplay = "Created Date shouldn't be null!";
        try {
            dateStringToDisplay =
                    simpleDateTimeFormat.format(this.habeshaEventModelList.get(position).getCd());
        } catch (Exception ignore){}
        holder.tCd.setText(dateStringToDisplay);
    }
    ///</editor-fold>

    private void confirmDeletion(final HabeshaEventModel habeshaEventModel, final ViewGroup viewHide, Dialog dialog) {

        // The delete is a status update on a new model carrying only the id, a client-deleted
        // status, a deleted-by value and the current time; the original model in the list is not
        // changed.
        HabeshaEventModel habeshaEventModelToDelete = new HabeshaEventModel(context, null, null);
        habeshaEventModelToDelete.setId(habeshaEventModel.getId());
        // The status is stored as the ordinal of IconicArticleEnum.ClientDeleted, so reordering
        // that enum would change the stored value.
        habeshaEventModelToDelete.setSt(IconicArticleEnum.ClientDeleted.ordinal());
        habeshaEventModelToDelete.setDb("User");
        habeshaEventModelToDelete.setDd(new Date());
        // The returned count of affected rows decides success; zero leaves the row as it is, and
        // the dialog is still dismissed below.
        long deletedRows = habeshaEventModelToDelete.deleteUserHabeshaEvent();
        if(deletedRows>0){ //IS UPDATE SUCCESSFUL, IT MUST EVALUATE TO THE ROW COUNT > 0
            // All children of the row container are removed and replaced with a red centred
            // message naming the event, which fades in; the list item itself stays in the adapter.
            viewHide.removeAllViews();
            final Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            TextView deletedMessage = new TextView(context);
            deletedMessage.setTextSize(20);
            deletedMessage.setTextColor(context.getResources().getColor(R.color.colorRedOne));
            deletedMessage.setText(habeshaEventModel.getThm() +" "+ context.getResources().
                    getString(R.string.row_deleted_success));
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            deletedMessage.setLayoutParams(layoutParams);
            viewHide.addView(deletedMessage);
            viewHide.setAnimation(fadeInAnimation);
        }
        dialog.dismiss();
    }

    /**
     * Builds a chooser around an email-type send intent and adds selected messaging apps as extra
     * labelled targets. Each extra target carries the subject, the text and, when a bitmap is
     * given, a content URI to a saved copy of it.
     */
    private void onShareClick(String title, String text, Bitmap bitmap) {
        PackageManager pm = context.getPackageManager();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        // The base intent uses the email MIME type, so the chooser's own list holds email
        // handlers; other apps appear only through EXTRA_INITIAL_INTENTS.
        sendIntent.setType("message/rfc822");

        Intent sendLast=new Intent(Intent.ACTION_SEND);
        sendLast.setType("text/plain");

        Intent launchIntent = Intent.createChooser(sendIntent, context.getResources()
                .getString(R.string.choose_sharing_media));
        // The query uses a plain-text send intent so that messaging apps are found as well as
        // email apps.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendLast, 0);
        List<LabeledIntent> intentList = new ArrayList<>();
        for (int i = 0; i < resInfo.size(); i++) {
            // Repackage each matching target in a LabeledIntent with its label
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            Intent intent = new Intent();
            // The wildcard type allows the image stream to be attached; some apps get a narrower
            // type below.
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            // The read-permission flag lets the receiving app open the FileProvider URI; if saving
            // failed, the stream extra is null.
            if(bitmap!= null){ intent.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap)); intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);}

            // An email-client package pins the base intent to that package; with several matches,
            // the last one in the query results wins.
            if(packageName.contains("android.email")) {
                sendIntent.setPackage(packageName);
            } else if(packageName.contains("viber")||packageName.contains("telegram")||
                    packageName.contains("android.gm")||packageName.contains("facebook.orca")||
                    packageName.contains("whatsapp")||packageName.contains("facebook.mlite")) {

                // These two Facebook packages get text only: the type becomes plain text and the
                // image stream is removed.
                if (packageName.contains("facebook.orca") || packageName.contains("facebook.mlite")) {
                    intent.setType("text/plain");
                    intent.removeExtra(Intent.EXTRA_STREAM);
                } else if (packageName.contains("viber")) {
                    // Viber gets the plain-text type but keeps the image stream extra.
                    intent.setType("text/plain");
                }

                // Only packages in this list become extra chooser entries, each aimed at its exact
                // activity and labelled with the app's own label and icon.
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            } else if(packageName.contains("android.gm")) { // never reached: "android.gm" is matched above
                intent.setType("message/rfc822");
            }
        }
        // convert intentList to array
        LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[ intentList.size() ]);
        // The extra intents are shown alongside the chooser's own email handlers; starting from a
        // non-Activity context would need FLAG_ACTIVITY_NEW_TASK.
        launchIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        context.startActivity(launchIntent);
    }
    /**
     * Saves the bitmap to the app's external pictures directory and returns a FileProvider URI for
     * it, or null if writing fails.
     */
    public Uri getLocalBitmapUri(Bitmap bitmap) {
        Uri bmpUri = null;
        try {
            // The current time in milliseconds keeps file names apart across shares; files are not
            // deleted here.
            File file =  new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "habesha_share" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            // The data is written as PNG despite the .jpg name, and PNG ignores the quality
            // argument of 90.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            // The authority must match a FileProvider declared for this package; if it does not,
            // getUriForFile throws IllegalArgumentException, which this IOException catch does not
            // handle.
            bmpUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }
}
