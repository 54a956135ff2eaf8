/*
 * Widget configuration screen built on MainActivity: it records a canceled result carrying the
 * widget id before normal start-up.
 */
package com.lanlevo.muiv_schedule;

import android.content.Intent;
import android.os.Bundle;

public final class WidgetConfigActivity extends MainActivity {
  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    final int appWidgetId = this.getIntent().getIntExtra("appWidgetId", 0);
    this.setResult(RESULT_CANCELED, new Intent().putExtra("appWidgetId", appWidgetId));
    super.onCreate(savedInstanceState);
  }
}
