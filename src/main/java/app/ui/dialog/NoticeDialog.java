/*
 * Shows a notice or confirm dialog whose title, body, optional red line, button texts, close icon
 * and ignore toggle are set through setters. bindView runs once, from the base onCreate, and
 * copies the stored values onto the views. Setters called after creation therefore do not change
 * what is shown. Confirm, cancel and close clicks go through the base click handlers, so their
 * listeners and dismissal apply.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrivia.danke.R;

import app.ui.widget.util.DisplayUtils;

public class NoticeDialog extends BaseDialog {

  private CharSequence titleText;
  private CharSequence contentText;
  private CharSequence redText;
  private CharSequence sureText;
  private CharSequence cancelText;
  private View.OnClickListener ignoreClickListener;
  private View.OnClickListener redClickListener;
  private boolean showIgnore = false;//点击之后便不再提示
  private boolean hideCancel = false;//隐藏取消按钮
  private boolean showClose = false;// 显示关闭按钮，点击直接关闭

  /**
   * Stores the text for bindView instead of setting the dialog's own window title.
   */
  @Override
  public void setTitle(CharSequence title) {
    this.titleText = title;
  }

  @Override
  public void setTitle(int titleId) {
    // The resource is resolved at once from the constructor's context; the id setters below work
    // the same way.
    this.titleText = context.getResources().getString(titleId);
  }

  public void setShowIgnore(boolean showIgnore) {
    this.showIgnore = showIgnore;
  }

  public void setContent(CharSequence content) {
    this.contentText = content;
  }

  public void setSureText(CharSequence sure) {
    this.sureText = sure;
  }

  public void setSureTextById(int sure) {
    this.sureText = context.getResources().getString(sure);
  }

  public void setCancelText(CharSequence cancel) {
    this.cancelText = cancel;
  }

  public void setCancelTextById(int cancel) {
    this.cancelText = context.getResources().getString(cancel);
  }

  public void setHideCancel(boolean hideCancel) {
    this.hideCancel = hideCancel;
  }

  public void setIgnoreClickListener(View.OnClickListener ignoreClickListener) {
    this.ignoreClickListener = ignoreClickListener;
  }

  public void setRedText(CharSequence redText) {
    this.redText = redText;
  }

  public void setRedClickListener(View.OnClickListener redClickListener) {
    this.redClickListener = redClickListener;
  }

  public void setContentById(int content) {
    this.contentText = context.getResources().getString(content);
  }

  public void setShowClose(boolean showClose) {
    this.showClose = showClose;
  }

  public NoticeDialog(Context context) {
    super(context);
  }

  @Override
  public int getLayoutId() {
    return R.layout.dlg_notice;
  }

  @Override
  public void bindView(View contentView) {
    TextView dlgNoticeTitle = contentView.findViewById(R.id.dlg_notice_title);
    // Null or empty text leaves the layout's default text in place; content, cancel and sure text
    // follow the same rule.
    if (!TextUtils.isEmpty(titleText)) {
      dlgNoticeTitle.setText(titleText);
    }
    TextView dlgNoticeContent = contentView.findViewById(R.id.dlg_notice_content);
    if (!TextUtils.isEmpty(contentText)) {
      dlgNoticeContent.setText(contentText);
    }
    TextView redContentTv = contentView.findViewById(R.id.dlg_notice_content_red);
    // With no red text the line is hidden, and redClickListener is not attached even when it was
    // set.
    if (TextUtils.isEmpty(redText)) {
      redContentTv.setVisibility(View.GONE);
    } else {
      redContentTv.setVisibility(View.VISIBLE);
      redContentTv.setText(redText);

      // Only a clickable red line gets the check-selector icon on its left with 5 dp padding; this
      // code does not toggle its selected state.
      if (redClickListener != null) {
        redContentTv.setCompoundDrawablePadding(DisplayUtils.dpToPx(5.0F));
        redContentTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_selector_check, 0, 0, 0);
        redContentTv.setOnClickListener(redClickListener);
      }
    }

    ImageView close = contentView.findViewById(R.id.dlg_notice_close);
    // Closing through the icon calls onCancelClick, so cancelListener runs and the dialog is
    // dismissed.
    if (showClose) {
      close.setVisibility(View.VISIBLE);
      close.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onCancelClick(v);
        }
      });
    } else {
      close.setVisibility(View.GONE);
    }


    TextView dlgClose = contentView.findViewById(R.id.dlg_close);
    if (!TextUtils.isEmpty(cancelText)) {
      dlgClose.setText(cancelText);
    }

    TextView dlgSure = contentView.findViewById(R.id.dlg_sure);
    if (!TextUtils.isEmpty(sureText)) {
      dlgSure.setText(sureText);
    }

    // Hiding the cancel button does not change the text set on it above.
    if (hideCancel) {
      dlgClose.setVisibility(View.GONE);
    }


    //下次不再提示
    TextView ignore = contentView.findViewById(R.id.dlg_notice_ignore);
    ignore.setVisibility(showIgnore ? View.VISIBLE : View.GONE);
    ignore.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The selected state is flipped before the listener runs, so the listener can read the new
        // state from v.isSelected().
        v.setSelected(!v.isSelected());
        if (ignoreClickListener != null) {
          ignoreClickListener.onClick(v);
        }
      }
    });

    // Bound last, through the base click handlers, so sureListener, cancelListener and
    // setDismissOnClick all take effect.
    bindCancelById(R.id.dlg_close);
    bindSureById(R.id.dlg_sure);


  }

}
