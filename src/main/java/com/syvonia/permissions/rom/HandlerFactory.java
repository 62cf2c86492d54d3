/*
 * Chooses the PermissionChecker for the running ROM by testing RomUtils predicates in a fixed
 * order and instantiating the first match, falling back to CommonRom. Because the first true
 * predicate wins, a device matching several predicates is handled by the earliest one. The
 * singleton keeps no state, so each getHandler call builds a fresh checker and repeats the probe.
 */
package com.syvonia.permissions.rom;

import com.syvonia.permissions.rom.helper.RomUtils;
import com.syvonia.permissions.rom2.AmigoRomHandler;
import com.syvonia.permissions.rom.vendor.ColorOsRom;
import com.syvonia.permissions.rom2.CommonRom;
import com.syvonia.permissions.rom2.EmuiRom;
import com.syvonia.permissions.rom2.FlymePermissionHelper;
import com.syvonia.permissions.rom2.KoobeeRom;
import com.syvonia.permissions.rom2.LetvRom;
import com.syvonia.permissions.rom2.MiuiRomAuthGuide;
import com.syvonia.permissions.rom2.NokiaRom;
import com.syvonia.permissions.rom2.PermissionChecker;
import com.syvonia.permissions.rom2.QikuRom;
import com.syvonia.permissions.rom2.SamsungRom;
import com.syvonia.permissions.rom2.VivoRom;

/**
 * 权限检测工厂类
 */
public class HandlerFactory {
	private static HandlerFactory instance;

	public static HandlerFactory getInstance() {
		if (instance == null) {
			synchronized (HandlerFactory.class) {
				if (instance == null) {
					instance = new HandlerFactory();
				}
			}
		}
		return instance;
	}

	public PermissionChecker getHandler() {
		PermissionChecker authguide = null;

		// 小米
		if (RomUtils.isMiui()) {
			// When isMiui holds but isMiuiV5 does not, authguide stays null, the later predicates
			// are not tried, and CommonRom is used.
			if (RomUtils.isMiuiV5()) {
				authguide = new MiuiRomAuthGuide();
			}
			// 步步高
		} else if (RomUtils.isFuntouch()) {
			authguide = new VivoRom();
			// 华为
		} else if (RomUtils.isEmui()) {
			authguide = new EmuiRom();
			// oppo
		} else if (RomUtils.isColorOs()) {
			authguide = new ColorOsRom();
			// 魅族
		} else if (RomUtils.isFlyme()) {
			authguide = new FlymePermissionHelper();
			// 金立
		} else if (RomUtils.isAmigo()) {
			authguide = new AmigoRomHandler();
			// 乐视
		} else if (RomUtils.isLetv()) {
			authguide = new LetvRom();
			// 三星
		} else if (RomUtils.isSamsung()) {
			authguide = new SamsungRom();
		} else if (RomUtils.is360()) {
			authguide = new QikuRom();
		} else if (RomUtils.isNokia()) {
			authguide = new NokiaRom();
		} else if (RomUtils.isKoobee() || RomUtils.isKoobeeLe()) {
			authguide = new KoobeeRom();
		}

		// 未识别或不支持的ROM使用通用方案
		if (authguide == null || !authguide.isPermissionGranted()) {
			authguide = new CommonRom();
		}

		return authguide;
	}
}
