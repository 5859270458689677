/*
 * Dialog shown when a request answers "403". Its OK button clears the stored login, starts
 * MainActivity and finishes the activity that showed it. The callers make it non-cancelable, so
 * that button is the only way to close it.
 */
package hsp.acersale.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import hsp.acersale.R;
import hsp.acersale.app.AppController;

public class NotFoundDialog extends Dialog {

    /**
     * The activity that is finished once the user confirms.
     */
    public Activity activity;
    Button btnOk;

    public NotFoundDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android only accepts window features that are
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notfound);

        btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before the activity finishes so the dialog window is not left attached
                // to a finished activity.
                dismiss();
                // setLogin("") clears the stored login before MainActivity starts.
                AppController.getInstance().getPrefManger().setLogin("");
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }
}
