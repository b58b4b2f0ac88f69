/*
 * An empty activity that only runs default Activity creation and sets no layout.
 */
package com.brivatia.sunlogin.plugin.test;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
