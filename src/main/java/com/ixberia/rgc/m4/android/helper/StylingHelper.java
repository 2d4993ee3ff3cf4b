package com.ixberia.rgc.m4.android.helper;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixberia.rgc.android.helpers.StylingHelperInterface;
import com.ixberia.rgc.m4.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Implementation of {@link StylingHelperInterface} to handle the filter
 * buttons styling.
 *
 */
public class StylingHelper implements StylingHelperInterface {

  /**
   * Applies style to the filter button depending on which one is selected
   *
   * @param selected the filter button that was selected
   */
  @Override
  public void applyFilterStyling(View selected) {

    // Expects the layout built by the method below: left end piece, then buttons at odd indices
    // with dividers between them, then the right end piece.
    try {
      LinearLayout filterLayout = (LinearLayout) selected.getParent();

      int indexSelected = 0;
      // The last button sits just before the right end piece. E.g. 3 buttons make 7 children, and
      // the last button has index 5.
      int indexLastBtn = filterLayout.getChildCount() - 2;

      for (int i = 0; i < filterLayout.getChildCount(); i++) {
        filterLayout.getChildAt(i).setSelected(false);
        if (filterLayout.getChildAt(i).equals(selected)) {
          indexSelected = i;
        }
        // Even indices other than 0 and the last one are dividers; all are reset to the lu_ru
        // drawable before the neighbours of the selected button are set.
        if (i % 2 == 0 && i > 0) {
          if (i < filterLayout.getChildCount() - 1) {
            filterLayout.getChildAt(i).setBackgroundResource(R.drawable.filter_div_lu_ru);
          }
        }
      }

      filterLayout.getChildAt(indexSelected).setSelected(true);

      // The first button also selects the left end piece, and only its right divider changes; a
      // sole button, which is also the last, selects the right end piece instead.
      if (indexSelected == 1) {
        filterLayout.getChildAt(indexSelected - 1).setSelected(true);
        if (indexSelected == indexLastBtn) {
          filterLayout.getChildAt(indexLastBtn + 1).setSelected(true);
        } else {
          filterLayout.getChildAt(indexSelected + 1).setBackgroundResource(R.drawable.filter_div_ls_ru);
        }
      } else if (indexSelected == indexLastBtn) {
        filterLayout.getChildAt(indexLastBtn - 1).setBackgroundResource(R.drawable.filter_div_lu_rs);
        filterLayout.getChildAt(indexLastBtn + 1).setSelected(true);
      } else {
        filterLayout.getChildAt(indexSelected - 1).setBackgroundResource(R.drawable.filter_div_lu_rs);
        filterLayout.getChildAt(indexSelected + 1).setBackgroundResource(R.drawable.filter_div_ls_ru);
      }
    } catch (NullPointerException npe) {
      // Styling is skipped when the view has no parent layout
    }
  }

  /**
   * Rebuilds the filter layout with end pieces and dividers around the
   * existing buttons and applies the filter styling to them
   *
   * @param context the context used to create the extra buttons
   * @param filterLayout the layout holding the filter buttons
   */
  @Override
  public void applyFilterStyling(Context context, LinearLayout filterLayout) {
    // Children are copied first because removeAllViews detaches them.
    List<View> buttons = new LinkedList<View>();
    for (int i = 0; i < filterLayout.getChildCount(); i++) {
      buttons.add(filterLayout.getChildAt(i));
    }
    filterLayout.removeAllViews();
    Button btn = new Button(context);

    btn.setBackgroundResource(R.drawable.filter_end_l);
    filterLayout.addView(btn);

    boolean first = true;
    for (int i = 0; i < buttons.size(); i++) {
      // Every original child must be a Button, or this cast throws.
      Button b = (Button) buttons.get(i);

      b.setBackgroundResource(R.drawable.filter);
      b.setTextColor(context.getResources().getColor(R.color.filter_text_color));
      filterLayout.addView(b);

      Button divider = new Button(context);
      // The divider after the first button gets ls_ru because the first button starts selected.
      if (first) {
        divider.setBackgroundResource(R.drawable.filter_div_ls_ru);
        first = false;
      } else {
        divider.setBackgroundResource(R.drawable.filter_div_lu_ru);
      }

      filterLayout.addView(divider);               // the ones in the middle
    }
    // The loop leaves a divider after the last button; it is replaced by the right end piece.
    View filterLast = filterLayout.getChildAt(filterLayout.getChildCount() - 1); // the last one
    filterLayout.removeView(filterLast);
    btn = new Button(context);
    btn.setBackgroundResource(R.drawable.filter_end_r); // the last one
    filterLayout.addView(btn);

    // Selects the left end piece and the first button, matching the first divider, and the right
    // end piece when that button is the only one.
    filterLayout.getChildAt(0).setSelected(true);
    filterLayout.getChildAt(1).setSelected(true);
    if (buttons.size() == 1) {
      filterLayout.getChildAt(2).setSelected(true);
    }
  }
}
