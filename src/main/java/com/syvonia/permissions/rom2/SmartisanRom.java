/*
 * Reports nothing as supported, required or granted. Its only behaviour is in getPermissionStatus,
 * which launches the security package's detail page for id 5 and returns 1, and passes every other
 * id to the base class.
 */
package com.syvonia.permissions.rom2;

import android.content.ComponentName;
import android.content.Intent;

import com.syvonia.permissions.model.PermissionResult;
import com.syvonia.permissions.rom.helper.PermissionHelper;

import java.util.List;

public class SmartisanRom extends PermissionChecker {

	@Override
	public void setPermissionItems(List<PermissionResult> results) {
	}

	@Override
	public boolean isPermissionGranted() {
		return false;
	}

	@Override
	public boolean isPermissionEnabled(int permission) {
		return false;
	}

	@Override
	public boolean isPermissionRequired(int permission) {
		return false;
	}

	@Override
	public boolean isPermissionSupported(int permission) {
		return false;
	}

	@Override
	public boolean isPermissionDenied(int permission) {
		return false;
	}

	@Override
	public int getPermissionState(int permission) {
		return 0;
	}

	@Override
	public int getPermissionLevel(int permission) {
		return 0;
	}

	@Override
	public void refresh() {

	}

	@Override
	public String getGroupName() {
		return null;

	}

	@Override
	public String getDescription() {
		return null;

	}

	@Override
	public int getPermissionCount() {
		return 0;

	}

	@Override
	public Boolean getPermissionFlag() {
		return null;
	}

	@Override
	public int getPermissionStatus(int permission) {
		switch (permission) {
			case 5:
				Intent i = new Intent();
				// The component is given in flattened package/.class form. The intent goes to
				// PermissionHelper.startIfResolvable, and 1 is returned whatever that call does.
				i.setComponent(ComponentName.unflattenFromString("com.smartisanos.security/.PackageDetail"));
				PermissionHelper.startIfResolvable(i);
				return 1;
			default:
				return super.getPermissionStatus(permission);
		}
	}
}
