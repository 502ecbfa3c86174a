/*
 * Intent callback that adds an optional "key-title" extra and then passes the same intent to an
 * optional next callback. Navigator.startWithTitle uses it to combine a title with other extras.
 */
package com.drareren.fenvebex.epu2021.contacts;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ChainedIntentSetter extends Lambda implements Function1 {
   final String title;
   final Function1<Intent, Unit> next;

   ChainedIntentSetter(String title, Function1<? super Intent, Unit> next) {
      super(1);
      this.title = title;
      this.next = (Function1<Intent, Unit>) next;
   }

   public Object invoke(Object p1) {
      this.invoke((Intent)p1);
      return Unit.INSTANCE;
   }

   public final void invoke(Intent it) {
      Intrinsics.checkNotNullParameter(it, "it");
      String pageTitle = this.title;
      // With a null title no key-title extra is written at all.
      if (pageTitle != null) {
         it.putExtra("key-title", pageTitle);
      }

      Function1 nextSetter = this.next;
      if (nextSetter != null) {
         nextSetter.invoke(it);
      }

   }
}
