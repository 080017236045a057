/*
 * Declares one method that injects dependencies into a given BatchDevDialog.
 */
package com.dallaria.ledcontrol.fragment.dialog;

public interface BatchDevDialog_GeneratedInjector {
  void injectBatchDevDialog(BatchDevDialog batchDevDialog);
}
