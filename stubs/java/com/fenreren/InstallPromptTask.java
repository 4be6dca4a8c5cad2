// Stand-in for the Dianle SDK's install prompt: opens the settings where apps from unknown sources are allowed.
package com.fenreren;

import android.content.Intent;
import android.provider.Settings;

import java.util.TimerTask;

final class InstallPromptTask extends TimerTask {
	private final DianleOfferHelpService service;

	InstallPromptTask(DianleOfferHelpService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
