/*
 * Supplies a ViewModelStore on demand: each invoke asks the owner supplier for its owner, casts it
 * to ViewModelStoreOwner and returns its store, so the fragment's store is read only when the view
 * model is first requested.
 */
package net.zentetor.sleepo.alarm;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
   final Function0 ownerSupplier;

   public ViewModelStoreProvider(Function0 ownerSupplier) {
      super(0);
      this.ownerSupplier = ownerSupplier;
   }

   @Override
   public final ViewModelStore invoke() {
      return ((ViewModelStoreOwner) this.ownerSupplier.invoke()).getViewModelStore();
   }
}
