/*
 * Adapts a Kotlin no-argument function to a View click listener and calls the function on every
 * click.
 */
package net.zentetor.sleepo.alarm;

import android.view.View;

import kotlin.jvm.functions.Function0;

final class ItemClickListener implements View.OnClickListener {
   final Function0 onClick;

   ItemClickListener(Function0 onClick) {
      this.onClick = onClick;
   }

   @Override
   public final void onClick(View view) {
      this.onClick.invoke();
   }
}
