/*
 * Supplies one value for an issue list item's view holder, chosen by the kind fixed at
 * construction. The choices are animated or static drawables built from the holder's fragment
 * context, a pixel size, settings, or two asset properties. Each invoke reads the holder's members
 * anew and caches nothing, so repeated calls can build new objects.
 */
package app.issues2;

import android.content.res.Resources;

import app.drawable.AnimatedIconDrawable;
import app.drawable.IconDrawable;
import app.util.ViewHelper;

import functions.Function0;

public final class DrawableSupplier implements Function0 {
   /**
    * Selects the branch of invoke. Values 0 to 13 have their own case, and any other value falls
    * to the default play-to-pause animation.
    */
   public final int kind;
   public final IssueItemViewHolder holder;

   public DrawableSupplier(IssueItemViewHolder holder, int kind) {
      this.kind = kind;
      this.holder = holder;
   }

   @Override
   public final Object invoke() {
      Object result;
      switch (kind) {
         case 0:
            result = this.holder.deviceHelper.getInfo();
            return result;
         case 1:
            // Case 1 and the default build opposite animations: pause to play here, play to pause
            // in the default branch.
            result = AnimatedIconDrawable.create(this.holder.listener.requireContext(), R.drawable.avd_pause_to_play);
            return result;
         case 2:
            // Cases 2 to 9 load static icons from the fragment's resources with a null theme.
            // requireContext throws IllegalStateException when the fragment is not attached, so
            // invoke must only run while it is.
            result = IconDrawable.getDrawable(this.holder.listener.requireContext().getResources(), R.drawable.ic_folder, (Resources.Theme)null);
            return result;
         case 3:
            result = IconDrawable.getDrawable(this.holder.listener.requireContext().getResources(), R.drawable.ic_folder_issue, (Resources.Theme)null);
            return result;
         case 4:
            result = IconDrawable.getDrawable(this.holder.listener.requireContext().getResources(), R.drawable.ic_folder_loading, (Resources.Theme)null);
            return result;
         case 5:
            result = IconDrawable.getDrawable(this.holder.listener.requireContext().getResources(), R.drawable.ic_folder_section, (Resources.Theme)null);
            return result;
         case 6:
            result = IconDrawable.getDrawable(this.holder.listener.requireContext().getResources(), R.drawable.ic_locker, (Resources.Theme)null);
            return result;
         case 7:
            result = IconDrawable.getDrawable(this.holder.listener.requireContext().getResources(), R.drawable.ic_locker_selected, (Resources.Theme)null);
            return result;
         case 8:
            result = IconDrawable.getDrawable(this.holder.listener.requireContext().getResources(), R.drawable.ic_locker_arrow_down, (Resources.Theme)null);
            return result;
         case 9:
            result = IconDrawable.getDrawable(this.holder.listener.requireContext().getResources(), R.drawable.ic_equal, (Resources.Theme)null);
            return result;
         case 10:
            // Case 10 gives 8 dp converted to pixels, not a drawable.
            result = ViewHelper.dpToPx(8.0F);
            return result;
         case 11:
            // Case 11 hands back the holder's settings object as is.
            result = this.holder.preferencesHelper.getSettings();
            return result;
         case 12:
            // Cases 12 and 13 pass "false" as the default value and return the property as
            // getProperty gives it, without parsing it into a boolean.
            result = this.holder.assetsHelper.getProperty("SHOW_MUTATION_NAME_INSTEAD_OF_ISSUE_DATE", "false");
            return result;
         case 13:
            result = this.holder.assetsHelper.getProperty("CALVITRA_GRIDSHELF_SHOW_ISSUENAME", "false");
            return result;
         default:
            result = AnimatedIconDrawable.create(this.holder.listener.requireContext(), R.drawable.avd_play_to_pause);
            return result;
      }
   }
}
