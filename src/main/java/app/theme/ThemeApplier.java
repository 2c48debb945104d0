/*
 * Applies one ThemeColors set to the view targets collected by Builder. ThemeApplier keeps the
 * builder itself rather than a copy, so targets added after build still receive later apply calls.
 */
package app.theme;

import android.app.Activity;

import app.theme.target.ThemeColors;
import app.theme.target.ViewTarget;

import java.util.HashSet;
import java.util.Set;

public final class ThemeApplier {
  private Builder builder;

  private ThemeApplier(Builder builder){
    this.builder = builder;
  }

  public void apply(ThemeColors colors){
    builder.applyColors(colors);
  }

  public static class Builder{
    /*视图的集合*/
    private Set<ViewTarget> targets = new HashSet<>();
    private Activity activity;

    public Builder(Activity activity){
      this.activity = activity;
    }
     public ThemeApplier build(){
      return new ThemeApplier(this);
     }

     /**批量应用配色方案*/
    public void applyColors(ThemeColors colors){
      // HashSet iteration, so targets are applied in no guaranteed order.
      for (ViewTarget target:targets){
          target.apply(colors);
      }
    }
     /**添加视图*/
    public Builder addTarget(ViewTarget target){
      targets.add(target);
      return this;
    }
  }
}
