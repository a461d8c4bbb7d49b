/*
 * Shows the client user the active iconic articles in a list and lets them hide one from their own
 * view. onCreate loads the layout, then initAll fills the list once from the model and attaches a
 * long-press handler. A long press opens a single shared confirmation dialog, and its confirm
 * button calls confirmDeletion for the row that was pressed last. confirmDeletion reads the
 * article id from a hidden text view in that row, marks the article as client-deleted through the
 * shared model object, and on success replaces the row's contents with a faded-in message.
 */
package evsanix.habesha_calendar.UserActivity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import evsanix.habesha_calendar.Adapters.ClientAdapters.IconicArticleClientAdapter;
import evsanix.habesha_calendar.Enums.IconicArticleEnum;
import evsanix.habesha_calendar.Models.IconicArticleModel;
import evsanix.habesha_calendar.R;

import java.util.ArrayList;
import java.util.Date;

//Client user can view and delete(from his view) iconic articles
public class IconicArticleClientActivity extends AppCompatActivity {
    Context context;
    IconicArticleModel iam;
    ArrayList<IconicArticleModel> iaml;
    ListView listIconicArticles;
    TextView txtHeader;
    private Dialog dialog;
    private Button deleteRow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_iconic_article);
        // This must run after setContentView, because initAll looks up views that exist only once
        // the layout is set.
        initAll();
    }
    //init all
    private void initAll()
    {
        context=this;
        listIconicArticles=findViewById(R.id.list_user_iconic_articles);
        txtHeader=findViewById(R.id.txt_admin_common_header_title);txtHeader.setText(R.string.habesha_iconic_articles);
        // This single model instance is reused for both the query in bindEvents and every
        // deletion, and each deletion overwrites its fields.
        iam=new IconicArticleModel(context,null,null);
        iaml=new ArrayList<>();
        // The adapter is set before the long-press listener, though the listener only reads from
        // row views when a press happens.
        bindEvents();
        bindDeleteOperation();
    }
    //init result
    protected void onActivityResult ( int requestCode , int resultCode , Intent data){
        super.onActivityResult(requestCode, resultCode, data);
    }
    //bind all events
    private void  bindEvents()
    {
        // This replaces the empty list created in initAll with the model's result, which may be
        // null.
        iaml=iam.getActiveArticles();
        // When there are no articles, no adapter is set and the list stays blank, so long presses
        // never fire.
        if(iaml!=null&&iaml.size()!=0){
            //Data Loading
            listIconicArticles.setAdapter(new IconicArticleClientAdapter(context,iaml));

        }
    }
    //bind delete operation to row -- dialog box
    private void  bindDeleteOperation(){
        // One dialog is built here and reused for every long press, not created per row.
        dialog=new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);dialog.setContentView(R.layout.template_dialog_delete);
        listIconicArticles.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, final View view, int i, long l) {
                dialog.getWindow().setBackgroundDrawableResource(R.color.colorExtemDarkerGray);
                deleteRow=dialog.findViewById(R.id.btn_confirm_row_deletion);
                // The click listener is replaced on each long press, so confirming always acts on
                // the row view captured by the latest press.
                deleteRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view1) {
                        try{

                            confirmDeletion(view);

                        }catch (Exception ex){
                            // Any exception from confirmDeletion, such as a non-numeric id, ends
                            // here with a toast, and the dialog stays open.
                            Toast.makeText(context,R.string.generic_something_went_wrong_message_user,Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                dialog.setCanceledOnTouchOutside(true);dialog.show();
                // Returning false reports the long click as not consumed.
                return false;
            }
        });
    }
    //confirm deletion -- update ui
    private void confirmDeletion(View view)
    {
        int  cArticleid; TextView tCArticleId=view.findViewById(R.id.txt_client_article_id_hidden);
        // A blank hidden id returns before dismiss, so the dialog stays open. Once a row has been
        // deleted, its id view is gone and findViewById returns null, which throws here and is
        // caught by onClick.
        if(tCArticleId.getText().toString().trim().isEmpty()){return;}
        else{ cArticleid= Integer.parseInt(tCArticleId.getText().toString());}
        // The deleter label and the ordinal of ClientDeleted are stored as the record's new state.
        iam.setId(cArticleid);iam.setDd(new Date());iam.setDb("User");iam.setSt(IconicArticleEnum.ClientDeleted.ordinal());
        if(iam.deleteUserIconicArticle()>0) {
            // Removing all children also removes the hidden id view, which is why a second
            // deletion on the same row cannot read an id.
            ViewGroup viewGroup1 = ((ViewGroup) view);viewGroup1.removeAllViews();
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            TextView tMessage = new TextView(context);
            tMessage.setTextSize(20);tMessage.setTextColor(getResources().getColor(R.color.colorRedOne));
            tMessage.setText(R.string.row_deleted_success);
            // The message wraps its text and is centered by the gravity argument.
            tMessage.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            viewGroup1.addView(tMessage);viewGroup1.setAnimation(animation);
        }
        // The dialog is dismissed whether or not the deletion changed any rows.
        dialog.dismiss();
    }
}
