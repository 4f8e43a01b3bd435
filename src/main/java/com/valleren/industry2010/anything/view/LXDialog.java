/*
 * A prompt dialog with a title, either a message or an input field, an optional checkbox, a
 * progress area and one or two buttons. The constructors inflate and wire the whole layout at
 * once, so the mode has to be passed in there. The chaining setters then change texts and
 * visibility. Button clicks go through onClick to an optional ClickListener, then dismiss the
 * dialog and hide the soft keyboard. setDialogDisappearListener runs a task on every dismissal.
 */
package com.valleren.industry2010.anything.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.framework.util.StrUtil;
import com.valleren.industry2010.R;

public class LXDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private Button btn1, btn2;
    private TextView title, content;
    private CheckBox check_contact;
    private EditText message_edit;
    private boolean isCheck = false;
    private boolean isCheckVisibilty = false;

    private ProgressBar progressBar;
    private TextView progressText;
    private RelativeLayout progressLayout;

    private ClickListener clickListener;

    /**
     * onCreat handles both single-button modes the same way: it hides the second button and
     * restyles the first.
     */
    public enum MODE {
        NORMAL, SINGLE_OK,
        /* 单按钮、倒计时 */
        SINGLE_OK_WITH_COUNTING_DOWN
    }

    /**
     * Only onCreat reads this, so the second constructor assigns it before calling onCreat.
     */
    private MODE mode = MODE.NORMAL;

    public LXDialog(Context context, String titleName, String message) {
        super(context, R.style.transparentFrameWindowStyle);
        this.mContext = context;
        // All views are built right away, so the setters below can be called before show().
        onCreat(titleName, message);
    }

    public LXDialog(Context context, String titleName, String message, MODE mode) {
        super(context, R.style.transparentFrameWindowStyle);
        this.mode = mode;
        this.mContext = context;
        onCreat(titleName, message);
    }

    private LinearLayout title_frame;

    private void onCreat(String titleName, String message) {
        // The layout is inflated with no parent and then set as the whole dialog content.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layview = inflater.inflate(R.layout.ind_lx_dialog, null);
        // Android requires requestWindowFeature to come before setContentView and throws
        // otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layview);

        title_frame = (LinearLayout) layview.findViewById(R.id.topPanel);
        title = (TextView) layview.findViewById(R.id.alertTitle);
        // A title that StrUtil.isEmpty reports as empty falls back to a default text.
        if (StrUtil.isEmpty(titleName)) {
            title.setText("提示");
        } else {
            title.setText(titleName);
        }
        content = (TextView) layview.findViewById(R.id.message);
        check_contact = (CheckBox) layview.findViewById(R.id.check_contact);
        content.setText(message);
        // 输入框
        message_edit = (EditText) layview.findViewById(R.id.message_edit);

        // 没有消息文本时改为显示输入框
        if (StrUtil.isEmpty(message)) {
            content.setVisibility(View.GONE);
            message_edit.setVisibility(View.VISIBLE);
        } else {
            message_edit.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
        }
        btn1 = (Button) layview.findViewById(R.id.button1);
        // These are default labels that setBtn1Text and setBtn2Text replace.
        btn1.setText("确认");
        btn2 = (Button) layview.findViewById(R.id.button2);
        btn2.setText("取消");
        btn2.setVisibility(View.VISIBLE);

        if (mode == MODE.SINGLE_OK) {
            btn2.setVisibility(View.GONE);
            btn1.setBackgroundResource(R.drawable.btn_dialog_single);
        } else if (mode == MODE.SINGLE_OK_WITH_COUNTING_DOWN) {
            btn2.setVisibility(View.GONE);
            btn1.setBackgroundResource(R.drawable.btn_dialog_single);
        }

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);

        // The progress views are only looked up here; their visibility and text come from the
        // layout until setProgressVisible or setProgressText changes them.
        progressLayout = (RelativeLayout) layview.findViewById(R.id.progressLayout);
        progressBar = (ProgressBar) layview.findViewById(R.id.progressBar);
        progressText = (TextView) layview.findViewById(R.id.progressText);
    }

    /**
     * Replaces any click listener and cancel listener set earlier. The runnable runs once each
     * time the dialog is dismissed, whether by a button, back or a call to dismiss. With no
     * handler it runs on the calling thread; with a null runnable nothing happens.
     */
    public void setDialogDisappearListener(final Handler handler, final Runnable run) {
        setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (handler == null && run != null) {
                    run.run();
                } else if (handler != null && run != null) {
                    handler.post(run);
                }
            }
        });

        setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // 取消后必定 dismiss，由 onDismiss 执行 run
            }
        });

        setClickListener(new ClickListener() {

            @Override
            public void onBtn2Click() {
                // 对话框消失时由 onDismiss 执行 run
            }

            @Override
            public void onBtn1Click() {
                // 对话框消失时由 onDismiss 执行 run
            }
        });
    }

    /* 点击确认后，对话框是否消失 */
    private boolean isDialogDismissOnClickConfirmButton = true;

    public boolean isDialogDismissOnClickConfirmButton() {
        return isDialogDismissOnClickConfirmButton;
    }

    /**
     * onClick reads this flag only when a ClickListener is set; without one, the confirm button
     * always dismisses.
     */
    public LXDialog setDialogDismissOnClickConfirmButton(boolean b) {
        this.isDialogDismissOnClickConfirmButton = b;
        return this;
    }

    public LXDialog setProgressText(String text) {
        progressText.setText(text);
        return this;
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public LXDialog setProgressVisible(int visibility) {
        progressLayout.setVisibility(visibility);
        return this;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /*
     * 复选框
     */
    public void isCheck(boolean isCheck) {
        if (isCheck) {
            check_contact.setChecked(true);
        } else {
            check_contact.setChecked(false);
        }
    }

    public void isCheckVisibilty(boolean isCheckVisibilty) {
        if (isCheckVisibilty) {
            check_contact.setVisibility(View.VISIBLE);
        } else {
            check_contact.setVisibility(View.GONE);
        }
    }

    public LXDialog setBtn1Text(String s) {
        btn1.setText(s);
        return this;
    }

    public LXDialog setBtn2Text(String s) {
        btn2.setText(s);
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // For example, with a listener and the flag false, button 1 calls onBtn1Click and the
        // dialog stays open, while button 2 always dismisses after onBtn2Click. Either button then
        // hides the keyboard through peek.
        if (id == R.id.button1) {
            if (clickListener != null) {
                clickListener.onBtn1Click();
                if (isDialogDismissOnClickConfirmButton) {
                    dismiss();
                }
            } else {
                dismiss();
            }
            peek();
        } else if (id == R.id.button2) {
            if (clickListener != null) {
                clickListener.onBtn2Click();
                dismiss();
            } else {
                dismiss();
            }
            peek();
        }
    }

    public ClickListener getClickListener() {
        return clickListener;
    }

    public LXDialog setClickListener(ClickListener clickListener) {
        // Setting a listener here also replaces the one that setDialogDisappearListener installed.
        this.clickListener = clickListener;
        return this;
    }

    public LXDialog setMessage(String s) {
        content.setText(s);
        return this;
    }

    public LXDialog setMessage(SpannableString spannableString) {
        content.setText(spannableString);
        return this;
    }

    public String getMessage() {
        // Returns the message view's text even when that view is hidden because the message was
        // empty.
        return content.getText().toString();
    }

    /*
     * 获取输入框输入的内容
     */
    public String getEditableText() {
        // This holds what the user typed when the dialog was built with an empty message.
        return message_edit.getText().toString();
    }

    public EditText getEditView() {
        return message_edit;
    }

    public TextView getTitleText() {
        return title;
    }

    public LXDialog setEditableText(String msg) {
        message_edit.setText(msg);
        // Moves the cursor after the new text; msg must not be null, since its length is read.
        message_edit.setSelection(msg.length());
        return this;
    }

    public LXDialog setEditableHint(String msg) {
        message_edit.setHint(msg);
        return this;
    }

    public CheckBox getCheck_contact() {
        return check_contact;
    }

    public LXDialog setCheck_contact(CheckBox check_contact) {
        // Only the reference changes; later calls such as setCheckBoxText and isCheck act on the
        // given view.
        this.check_contact = check_contact;
        return this;
    }

    public LXDialog setCheckBoxText(String str) {
        check_contact.setText(str);
        return this;
    }

    public EditText getMessage_edit() {
        return message_edit;
    }

    public LXDialog setMessage_edit(EditText message_edit) {
        // Only the reference changes; getEditableText, setEditableText and peek then use the given
        // field.
        this.message_edit = message_edit;
        return this;
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Delegates unchanged; setDialogDisappearListener goes through this method to install its
        // dismiss listener.
        super.setOnDismissListener(listener);
    }

    /**
     * Callers implement this to react to the confirm button (button 1) and the second button;
     * onClick calls these methods before it dismisses.
     */
    public interface ClickListener {
        void onBtn1Click();

        void onBtn2Click();
    }

    public TextView getContentView() {
        return content;
    }

    /**
     * 每次输入完之后揭下输入面板
     */
    public void peek() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the input field's window token with flag 0; onClick calls peek after every button
        // click, even when the field is hidden.
        imm.hideSoftInputFromWindow(message_edit.getWindowToken(), 0);
    }

}
