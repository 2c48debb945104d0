/*
 * Chooser list whose presenter is a CloudSearchPresenter built from the inherited multi-choice
 * flag, current item and choose callback.
 */
package com.zallavo.im.ui.choose;

import app.choose.list.presenter.ChooseListPresenter;
import app.choose.list.presenter.CloudSearchPresenter;

public class ChooseCrossCloudListFragment extends ChooseListFragment
{
  public ChooseCrossCloudListFragment()
  {
  }

  @Override
  public ChooseListPresenter createPresenter()
  {
    return new CloudSearchPresenter(this,
            multiChoice,
            currentItem,
            chooseCallback);
  }
}
