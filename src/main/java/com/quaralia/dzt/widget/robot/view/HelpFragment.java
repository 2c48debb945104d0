/*
 * Shows the robot help web page inside the base fragment's page, with the navigation bar and its
 * line hidden. onCreateView inflates the binding and keeps it in the binding field.
 * onActivityCreated, which the fragment lifecycle runs afterwards, reads the help address from
 * stored JSON and loads it into the binding's WebView.
 */
package com.quaralia.dzt.widget.robot.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.google.gson.JsonParser;

import app.valvirio.binding.RobotHelpBinding;
import app.ui.style.AppConfig2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Route(
   path = "/fragment/helpfragment"
)
public class HelpFragment extends FrmBaseFragment {
   @Nullable
   public RobotHelpBinding binding;

   @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // The preference robot_data_json holds a JSON object whose helpUrl member is the page
      // address; an empty preference gives an empty URL, and then no page is loaded.
      String url = AppConfig2.PreferenceStore.get("robot_data_json").length() == 0 ? "" : JsonParser.parseString(AppConfig2.PreferenceStore.get("robot_data_json")).getAsJsonObject().get("helpUrl").getAsString();
      int length = url.length();
      boolean hasUrl = false;
      if (length > 0) {
         hasUrl = true;
      }

      if (hasUrl) {
         RobotHelpBinding currentBinding = this.binding;
         // binding is set only in onCreateView, so these checks skip the load when it or its
         // WebView is absent.
         if (currentBinding != null) {
            WebView helpView = currentBinding.helpView;
            if (helpView != null) {
               helpView.loadUrl(url);
            }
         }
      }

   }

   @Override
   @Nullable
   public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View view = super.onCreateView(inflater, container, savedInstanceState);
      RobotHelpBinding helpBinding = RobotHelpBinding.inflate(this.getLayoutInflater());
      // setLayout puts the inflated root into the base fragment's page, while the method still
      // returns the view produced by super.
      this.setLayout(helpBinding.getRoot());
      this.binding = helpBinding;
      this.pageControl.getNavBar().hide();
      this.pageControl.getNavBar().hideLine();
      return view;
   }
}
