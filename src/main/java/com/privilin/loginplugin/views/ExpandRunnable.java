/*
 * Toggles a CollapsibleTextView between collapsed and expanded by reading and writing its state
 * field directly.
 */
package com.privilin.loginplugin.views;

import android.view.View;

final class ExpandRunnable
  implements Runnable
{
  private CollapsibleTextView view;

  ExpandRunnable(CollapsibleTextView paramCollapsibleTextView)
  {
    this.view = paramCollapsibleTextView;
  }

  public final void run()
  {
    // State 2 collapses to three lines and shows the expand text; state 1 lifts the line limit and
    // shows the collapse text. Any other state leaves the view unchanged.
    if (this.view.state == 2) {
      this.view.contentView.setMaxLines(3);
      this.view.toggleView.setVisibility(View.VISIBLE);
      this.view.toggleView.setText(this.view.expandText);
      this.view.state = 1;
    }
    else if (this.view.state == 1) {
      this.view.contentView.setMaxLines(Integer.MAX_VALUE);
      this.view.toggleView.setVisibility(View.VISIBLE);
      this.view.toggleView.setText(this.view.collapseText);
      this.view.state = 2;
    }
  }
}
