/*
 * Keeps a list of navigation tabs, each tied to a left container and an optional right container
 * in the activity layout, and switches between tabs by changing container visibility. commit hides
 * every container and then shows only the target's, so at most one tab is visible afterward, and
 * getVisibleBottomNavigation finds that tab again from its left container. Each tab adds its
 * default fragment to its left container through navigate and answers back-button checks by
 * comparing fragment classes.
 */
package com.jalralor.showcase;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

class BottomNavigationFragmentController {

  /**
   * getBottomNavigationList returns this same list object, so changes made through it affect every
   * lookup here; searches follow insertion order.
   */
  private List<BottomNavigation> bottomNavigationList = new ArrayList<>();

  BottomNavigationFragmentController() {

  }

  List<BottomNavigation> getBottomNavigationList() {
    return bottomNavigationList;
  }

  /**
   * Returns the first tab whose left container is VISIBLE, or null when none is; after commit
   * there is at most one such tab.
   */
  BottomNavigation getVisibleBottomNavigation() {
    for (final BottomNavigation bottomNavigation : bottomNavigationList) {
      FrameLayout fragmentContainer = bottomNavigation.getLeftFrameLayout();
      if (fragmentContainer.getVisibility() == View.VISIBLE) {
        return bottomNavigation;
      }
    }
    return null;
  }

  Fragment getFragmentByLayoutId(Activity activity, int id) {
    return activity.getFragmentManager().findFragmentById(id);
  }

  /**
   * Linear search by id: with duplicate ids the earliest added tab wins, and null means no match.
   */
  BottomNavigation getNavigationByNavigationId(int id) {
    for (final BottomNavigation bottomNavigation : bottomNavigationList) {
      if (bottomNavigation.getNavigatorId() == id) {
        return bottomNavigation;
      }
    }
    return null;
  }

  /**
   * BottomNavigation does not override equals, so the target is matched by identity; a null or
   * unregistered target leaves every container hidden.
   */
  public void commit(BottomNavigation targetNavigator) {
    for (final BottomNavigation bottomNavigation : bottomNavigationList) {

      bottomNavigation.getLeftFrameLayout().setVisibility(View.GONE);
      if (bottomNavigation.getRightFrameLayout() != null) {
        bottomNavigation.getRightFrameLayout().setVisibility(View.GONE);
      }

      if (bottomNavigation.equals(targetNavigator)) {
        // show only the target navigation
        bottomNavigation.getLeftFrameLayout().setVisibility(View.VISIBLE);
        if (bottomNavigation.getRightFrameLayout() != null) {
          bottomNavigation.getRightFrameLayout().setVisibility(View.VISIBLE);
        }
      }
    }
  }


  static class BottomNavigation {

    private Activity activity;
    private Fragment defaultFragment;
    private int navigatorId = 0;
    private FrameLayout leftFrameLayout, rightFrameLayout;
    private int leftFragmentId = 0, rightFragmentId = 0;
    private List<Fragment> ignoreBackButtonFragment = new ArrayList<>();
    private Bundle bundle;

    BottomNavigation(Activity activity, int navigatorId, int leftFrameLayoutId, int rightFrameLayoutId, Fragment defaultFragment) {
      this.activity = activity;
      this.navigatorId = navigatorId;
      this.leftFragmentId = leftFrameLayoutId;
      this.rightFragmentId = rightFrameLayoutId;
      this.defaultFragment = defaultFragment;
      // findViewById returns null for an id not in the current layout; the right container may be
      // null, but the left one is used without checks in commit and getVisibleBottomNavigation.
      this.leftFrameLayout = (FrameLayout) activity.findViewById(leftFrameLayoutId);
      this.rightFrameLayout = (FrameLayout) activity.findViewById(rightFrameLayoutId);
      // Replaces the field initializer's empty list; isIgnorableFragment treats null as no ignored
      // fragments.
      ignoreBackButtonFragment = null;
    }

    BottomNavigation(Activity activity, int navigatorId, int leftFrameLayoutId, int rightFrameLayoutId, Fragment defaultFragment, List<Fragment> ignoreBackButtonFragment) {
      this.activity = activity;
      this.navigatorId = navigatorId;
      this.leftFragmentId = leftFrameLayoutId;
      this.rightFragmentId = rightFrameLayoutId;
      this.defaultFragment = defaultFragment;
      this.leftFrameLayout = (FrameLayout) activity.findViewById(leftFrameLayoutId);
      this.rightFrameLayout = (FrameLayout) activity.findViewById(rightFrameLayoutId);
      this.ignoreBackButtonFragment = ignoreBackButtonFragment;
    }

    int getNavigatorId() {
      return navigatorId;
    }

    FrameLayout getLeftFrameLayout() {
      return leftFrameLayout;
    }

    public Fragment getLeftFragment() {
      return this.activity.getFragmentManager().findFragmentById(this.leftFragmentId);
    }

    public Fragment getRightFragment() {
      return this.activity.getFragmentManager().findFragmentById(this.rightFragmentId);
    }

    public FrameLayout getRightFrameLayout() {
      return rightFrameLayout;
    }

    public Activity getActivity() {
      return activity;
    }

    public void setActivity(Activity activity) {
      this.activity = activity;
    }

    public void setBundle(Bundle bundle) {
      this.bundle = bundle;
    }

    /**
     * Adds the default fragment only when the left container holds none, so repeat calls do not
     * stack copies; a set bundle becomes its arguments just before the add.
     */
    void navigate() {
      if (this.getLeftFragment() == null) {
        if (bundle != null) {
          defaultFragment.setArguments(bundle);
        }
        this.activity.getFragmentManager()
                .beginTransaction()
                .add(this.leftFragmentId, defaultFragment)
                .commit();
      }
    }

    boolean isDefaultFragment(Fragment fragment) {
      // Compares classes, so any instance of the default fragment's class counts, not only the
      // stored object.
      return fragment.getClass().equals(this.defaultFragment.getClass());
    }

    boolean isIgnorableFragment(Fragment fragment) {
      if (ignoreBackButtonFragment != null) {
        for (final Fragment ignoreFragment : ignoreBackButtonFragment) {
          if (ignoreFragment.getClass().equals(fragment.getClass())) {
            return true;
          }
        }
      }
      return false;
    }

  }

}
