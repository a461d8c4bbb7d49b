/*
 * Lists the active holiday greetings for a user and lets a long press remove one from that user's
 * view. initAll finds the views, builds one model, loads the list, then wires the delete dialog.
 * One Dialog and one model instance serve every deletion: each long press points the dialog's
 * confirm button at the pressed row, and confirmDeletion fills the model's fields before asking it
 * to delete.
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

import evsanix.habesha_calendar.Adapters.ClientAdapters.GreetingClientAdapter;
import evsanix.habesha_calendar.Enums.HolidayGreetingEnum;
import evsanix.habesha_calendar.Models.HolidayGreetingModel;
import evsanix.habesha_calendar.R;

import java.util.ArrayList;
import java.util.Date;

//Client user can view and delete(from his view) holiday greetings
public class GreetingClientActivity extends AppCompatActivity {
    Context context;
    /**
     * Shared model, built empty in initAll; it supplies the active greetings and later carries the
     * fields of each deletion.
     */
    HolidayGreetingModel hgm;
    ArrayList<HolidayGreetingModel> hgml;
    ListView listGreetings;
    TextView txtHeader;
    private Dialog dialog;
    private Button deleteRow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_greeting);
        initAll();
    }
    //init all
    private void initAll(){context=this;
        listGreetings=findViewById(R.id.list_user_greetings);
        txtHeader=findViewById(R.id.txt_admin_common_header_title);txtHeader.setText(R.string.habesha_greetings);
        hgm=new HolidayGreetingModel(context,null,null);
        // Placeholder until bindEvents replaces it with the loaded list.
        hgml=new ArrayList<>();
        // bindDeleteOperation needs listGreetings already found, since it attaches the long-click
        // listener to it.
        bindEvents();bindDeleteOperation();
    }
    //bind events
    private void bindEvents(){
        hgml=hgm.getActiveGreetings();
        // The adapter is set only for a non-null, non-empty result; otherwise the list keeps no
        // adapter and shows nothing.
        if(hgml!=null&&hgml.size()!=0){
            listGreetings.setAdapter(new GreetingClientAdapter(context,hgml));
        }
    }
    //bind delete operation to row -- dialog box
    private void bindDeleteOperation(){
        // Created once and reused for every long press.
        dialog=new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);dialog.setContentView(R.layout.template_dialog_delete);
        listGreetings.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, final View view, int i, long l) {
                dialog.getWindow().setBackgroundDrawableResource(R.color.colorExtemDarkerGray);
                // The confirm listener is replaced on each long press so it captures the row view
                // just pressed.
                deleteRow=dialog.findViewById(R.id.btn_confirm_row_deletion);
                deleteRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view1) {
                        try{
                            confirmDeletion(view);
                        }catch (Exception ex){
                            Toast.makeText(context,R.string.generic_something_went_wrong_message_user,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog.setCanceledOnTouchOutside(true);dialog.show();
                // Returning false reports the long press as not consumed by this listener.
                return false;
            }
        });
    }
    //confirm deletion -- update ui
    private void confirmDeletion(View view)
    {
        // The row's hidden TextView carries the greeting id; blank text returns before the model
        // is touched or the dialog dismissed.
        int cGreetingid; TextView tCGreetingId=view.findViewById(R.id.txt_client_greeting_id_hidden);
        if(tCGreetingId.getText().toString().trim().isEmpty()){return;}
        else{ cGreetingid= Integer.parseInt(tCGreetingId.getText().toString());}
        // Marks the shared model with id, the current date, "User" and the ClientDeleted ordinal;
        // a return above zero counts as success.
        hgm.setId(cGreetingid);hgm.setDd(new Date());hgm.setDb("User");hgm.setSt(HolidayGreetingEnum.ClientDeleted.ordinal());
        if(hgm.deleteUserGreeting()>0) {
            // Only the drawn row changes: its children are replaced by a centred red message that
            // fades in, while hgml and the adapter stay as they were.
            ViewGroup viewGroup1 = ((ViewGroup) view);viewGroup1.removeAllViews();
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            TextView tMessage = new TextView(context);
            tMessage.setTextSize(20);tMessage.setTextColor(getResources().getColor(R.color.colorRedOne));
            tMessage.setText(R.string.row_deleted_success);
            tMessage.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            viewGroup1.addView(tMessage);viewGroup1.setAnimation(animation);
        }
        // Runs after either outcome of the delete call.
        dialog.dismiss();
    }
}
