package app.listeners;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.internal.ViewUtils;

/** Helper class for keyboard utils. */
public abstract class KeyboardUtils {

  /**
   * Focus the first of {@code editTexts} and open the keyboard. Close the keyboard as soon as none
   * of the edit texts has focus any more.
   *
   * @param editTexts a list of {@link EditText}.
   */
  public static void setUpKeyboard(EditText... editTexts) {
    // With no edit texts there is nothing to focus, and indexing element 0 below would throw.
    if (editTexts.length == 0) {
      return;
    }
    // Hide keyboard when no edit text has focus.
    View.OnFocusChangeListener focusChangeListener =
        (view, hasFocus) -> {
          boolean anyHasFocus = false;
          for (EditText editText : editTexts) {
            if (editText.hasFocus()) {
              anyHasFocus = true;
              break;
            }
          }
          if (!anyHasFocus) {
            ViewUtils.hideKeyboard(view, false);
          }
        };
    // One shared listener is installed on each field, replacing any listener it had before.
    for (EditText editText : editTexts) {
      editText.setOnFocusChangeListener(focusChangeListener);
    }

    // Focusing is posted 100 ms later rather than done now, so it runs after the view is laid out.
    View firstEditText = editTexts[0];
    // Set focus to the first edit text and open keyboard.
    firstEditText.postDelayed(
        new ViewFocusTask(firstEditText, 1), 100);
  }

  public static void requestFocusAndShowKeyboard(View view) {
    ViewUtils.requestFocusAndShowKeyboard(view, false);
  }
}
