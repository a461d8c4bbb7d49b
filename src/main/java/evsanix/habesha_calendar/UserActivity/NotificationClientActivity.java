/*
 * Shows the client user the active notifications in a list and lets them delete one from their own
 * view. onCreate loads the layout, initAll queries the model once for the adapter, and then a
 * long-press handler is attached. On a long press, the row's hidden id is checked before a shared
 * confirmation dialog opens. The dialog's confirm button calls confirmDeletion for that row.
 * confirmDeletion marks the notification as client-deleted through the shared model object and, on
 * success, swaps the row's contents for a faded-in message.
 */
package evsanix.habesha_calendar.UserActivity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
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

import evsanix.habesha_calendar.Adapters.ClientAdapters.NotificationClientAdapter;
import evsanix.habesha_calendar.Enums.SimpleNotificationEnum;
import evsanix.habesha_calendar.Models.SimpleNotificationModel2;
import evsanix.habesha_calendar.R;

import java.util.ArrayList;
import java.util.Date;

//Client user can view and delete a notification
public class NotificationClientActivity extends AppCompatActivity {
    Context context;
    SimpleNotificationModel2 snm;
    ArrayList<SimpleNotificationModel2> snml;
    ListView listNotifications;
    TextView txtHeader;
    private Dialog dialog;
    private Button deleteRow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initAll looks up views from it.
        setContentView(R.layout.activity_client_notification);
        initAll();
    }
    //init all
    private void  initAll(){context=this;
        listNotifications=findViewById(R.id.list_user_notifications);
        txtHeader=findViewById(R.id.txt_admin_common_header_title);txtHeader.setText(R.string.habesha_notifications);
        // This one model object serves the query and every later deletion. Each deletion
        // overwrites its id, date, deleter and state fields.
        snm=new SimpleNotificationModel2(context,null,null);
        snml=new ArrayList<>();
        //Init
        bindEvents();bindDeleteOperation();
    }
    //bind events
    private void bindEvents(){
        // This may return null, which replaces the empty list built in initAll.
        snml= snm.getActiveNotifications();
        // Setting the adapter data on the ListView.
        if(snml!=null&&snml.size()!=0){
            //Data Loading
            listNotifications.setAdapter(new NotificationClientAdapter(context,snml));
        }
    }
    //bind delete operation to row -- dialog box
    private void  bindDeleteOperation(){
        // A single dialog is created here and shown again for every long press.
        dialog=new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);dialog.setContentView(R.layout.template_dialog_delete);
        listNotifications.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, final View view, int i, long l) {
                // A blank or missing hidden id (a row already deleted) stops here, before the
                // dialog opens, so rows without an id cannot be deleted. This parse runs outside
                // the try block used in onClick.
                int cNotificationid; TextView tCANotificationId=view.findViewById(R.id.txt_client_notification_id_hidden);
                if(tCANotificationId==null||tCANotificationId.getText().toString().trim().isEmpty()){return false;}
                else{ cNotificationid= Integer.parseInt(tCANotificationId.getText().toString());}
                // The parsed id is not passed on; confirmDeletion reads it again from the same row
                // view.
                dialog.getWindow().setBackgroundDrawableResource(R.color.colorExtemDarkerGray);
                deleteRow=dialog.findViewById(R.id.btn_confirm_row_deletion);
                // Each long press installs a new listener, so the confirm button targets the most
                // recently pressed row.
                deleteRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view1) {
                        try{

                                confirmDeletion(view);

                        }catch (Exception ex){
                            // Exceptions from confirmDeletion are shown as a generic toast, and
                            // the dialog is not dismissed on that path.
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
        int cNotificationid;  TextView tCANotificationId=view.findViewById(R.id.txt_client_notification_id_hidden);
        // This has no null check of its own. It relies on the long-press guard having already seen
        // a non-blank id in this row, and a blank id returns without dismissing the dialog.
        if(tCANotificationId.getText().toString().trim().isEmpty()){return;}
        else{ cNotificationid= Integer.parseInt(tCANotificationId.getText().toString());}
        // The ordinal of ClientDeleted is stored as the new state, together with the current time
        // and the deleter label.
        snm.setId(cNotificationid);snm.setDd(new Date());snm.setDb("User");snm.setSt(SimpleNotificationEnum.ClientDeleted.ordinal());
        if(snm.deleteUserNotification()>0) {
            // Clearing the row removes its hidden id view, so later long presses on it stop at the
            // guard in onItemLongClick.
            ViewGroup viewGroup1 = ((ViewGroup) view);viewGroup1.removeAllViews();
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            TextView tMessage = new TextView(context);
            tMessage.setTextSize(20);tMessage.setTextColor(getResources().getColor(R.color.colorRedOne));
            tMessage.setText(R.string.row_deleted_success);
            // The message wraps its content and is centered.
            tMessage.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            viewGroup1.addView(tMessage);viewGroup1.setAnimation(animation);

        }
        // The dialog closes whether or not the delete affected any rows.
        dialog.dismiss();
    }
}
