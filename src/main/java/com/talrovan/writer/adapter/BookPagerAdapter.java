/*
 * Supplies a ViewPager with pages from a caller-owned list of BookFragment. setFragments removes
 * the old fragments from the FragmentManager and runs that removal at once, then installs the new
 * list and notifies. Because getItemPosition always reports POSITION_NONE, that notify makes the
 * pager rebuild every page.
 */
package com.talrovan.writer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.talrovan.writer.fragment.BookFragment;

import java.util.ArrayList;
import java.util.List;

public class BookPagerAdapter extends FragmentStatePagerAdapter {

  private List<BookFragment> fragments;
  private FragmentManager fragmentManager;

  public BookPagerAdapter(FragmentManager fm, List<BookFragment> items) {
    super(fm);
    this.fragments = items;
    this.fragmentManager = fm;
  }

  @Override
  public Fragment getItem(int position) {
    // The position wraps around the list size, so with 3 fragments position 4 returns index 1. An
    // empty list makes the modulo throw ArithmeticException, though getCount then returns 0.
    return fragments.get(position % fragments.size());
  }

  @Override
  public int getCount() {
    return fragments.size();
  }

  public void setFragments(ArrayList<BookFragment> items) {
    if (fragments != null) {
      FragmentTransaction ft = fragmentManager.beginTransaction();
      for (Fragment f : fragments) {
        ft.remove(f);
      }
      ft.commit();
      // Running the removal now empties the manager of the old fragments before the list is
      // swapped and the pager is told to rebuild.
      fragmentManager.executePendingTransactions();
    }
    this.fragments = items;
    notifyDataSetChanged();
  }

  @Override
  public int getItemPosition(Object object) {
    // Every existing page is reported as gone, so notifyDataSetChanged recreates all of them from
    // getItem.
    return POSITION_NONE;
  }
}
