/*
 * Shows a small prompt dialog with a title, a confirm text and a cancel text, sized to wrap its
 * content. Only the (Context, int) constructor inflates the layout and finds the three text views,
 * so setTexts and onCreate rely on it. Call setTexts and setListener before the dialog is first
 * shown, because onCreate runs at that point and hands the stored listener to the confirm view.
 */
package jdyl.gdream.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import jdyl.gdream.activities.R;

//用于显示提示、确定
public class ConfirmDialog extends Dialog {
    private Context context;
    private TextView tv_title, tv_yes, tv_no;
    private View.OnClickListener listener;

    public ConfirmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setContentView(R.layout.view_confirmdialot);

        tv_title = (TextView) findViewById(R.id.confirmdialog_tv_title);
        tv_yes = (TextView) findViewById(R.id.confirmdialog_btn_yes);
        tv_no = (TextView) findViewById(R.id.confirmdialog_btn_no);
    }

    public ConfirmDialog(Context context) {
        super(context);
    }

    public void setTexts(String title, String yes, String no) {
        tv_title.setText(title);
        tv_yes.setText(yes);
        tv_no.setText(no);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside cancels the dialog, while the cancel view only dismisses it through its
        // own click handler.
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        // Pushes the edited attributes back to the window so the zero offset and wrap-content size
        // take effect.
        onWindowAttributesChanged(lp);

        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        // Takes the listener as it stands now, so a listener set after the first show is never
        // applied to the confirm view.
        tv_yes.setOnClickListener(listener);
    }

    public void setListener(View.OnClickListener listener){
        this.listener = listener;
    }
}
