/*
 * Process-wide holder for the payment manager objects and for the pay-cancel listeners.
 * getInstance lazily creates the single instance. init must run with the Application before any
 * getter is used, since every manager getter returns null until then, and calling init a second
 * time does nothing. Listeners registered through addPayCancelListener are called in the order
 * they were added when notifyPayCancel runs.
 */
package com.privilin.payPlugin;

import android.app.Application;

import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.payPlugin.callback.OnPayCancelListener;
import com.privilin.payPlugin.manager.ActivityManager;
import com.privilin.payPlugin.manager.AlipayManager;
import com.privilin.payPlugin.manager.ConfigManager;
import com.privilin.payPlugin.manager.ConsumeRecordManager;
import com.privilin.payPlugin.manager.DeviceManager;
import com.privilin.payPlugin.manager.OrderManager;
import com.privilin.payPlugin.manager.PayManager;
import com.privilin.payPlugin.manager.RechargeManager;
import com.privilin.payPlugin.manager.ReportManager;
import com.privilin.payPlugin.manager.TokenManager;
import com.privilin.payPlugin.manager.UpdateManager;

import java.util.Vector;

public final class PayController {

	private static PayController instance = null;
	/**
	 * Checked at the start of init and set at its end, so the managers are created once per
	 * process.
	 */
	private boolean initialized = false;
	
	// manager
	private OrderManager orderManager;
	private ActivityManager sessionManager;

	private RechargeManager ticketManager;
	private AlipayManager alipayManager;
	private PayManager payManager;
	private DeviceManager deviceManager;
	private ConsumeRecordManager userManager;
	private ConfigManager configManager;
	private TokenManager tokenManager;
	private UpdateManager updateManager;
	
	/**
	 * Raw Vector whose entries are cast to OnPayCancelListener when notified, so only listeners
	 * added through addPayCancelListener belong here.
	 */
	private Vector payCancelListeners = new Vector();
	
    private PayController() {}
    
    /**
     * Null is ignored, and an object that is already present (by equals) is not added again, so
     * registering the same listener twice still gives one callback.
     */
    private synchronized void addToList(Object obj,  final Vector list) {
        if (obj != null) {
            if (!list.contains( obj )) {
                list.add( obj );
            }
        }
    }
    
    /**
     * Null is ignored. Vector.remove drops the first equal entry, which is enough because
     * addToList never stores duplicates.
     */
    private synchronized void removeFromList(Object obj,  final Vector list) {
        if (obj != null) {
            list.remove( obj );
        }
    }
    
	public static PayController getInstance() {
		if (instance == null) {
			instance = new PayController();
		}
		return instance;
	}
	
	public void init(final Application application) {
		final PayController controller = PayController.getInstance();
		if(!controller.initialized) {
			controller.ticketManager = new RechargeManager(application);
			controller.sessionManager = new ActivityManager(application);
			controller.payManager = new PayManager(application);
			controller.alipayManager = new AlipayManager(application);
			controller.orderManager = new OrderManager(application);
			new ReportManager(application);
			controller.tokenManager = new TokenManager(application);
			controller.updateManager = new UpdateManager(application);
			controller.deviceManager = new DeviceManager(application);
			controller.userManager = new ConsumeRecordManager(application);
			controller.configManager = new ConfigManager(application);
			
			// The application context is shared with the login side through WeixinLogin before
			// init is marked done.
			WeixinLogin.appContext = application;
			controller.initialized = true;
		}
	}
	
	public void addPayCancelListener(final OnPayCancelListener listener) {
	    addToList(listener, payCancelListeners);
	}

	public ActivityManager getSessionManager() {
		return sessionManager;
	}

	public RechargeManager getTicketManager() {
		return ticketManager;
	}

	public AlipayManager getAlipayManager() {
		return alipayManager;
	}
	
	public PayManager getPayManager() {
		return payManager;
	}
	
	public OrderManager getOrderManager() {
		return orderManager;
	}
	
	public DeviceManager getDeviceManager() {
		return deviceManager;
	}
	
	public ConsumeRecordManager getUserManager() {
		return userManager;
	}
	
	public ConfigManager getConfigManager() {
		return configManager;
	}
	
	public TokenManager getTokenManager() {
		return tokenManager;
	}

    public UpdateManager getUpdateManager() {
        return updateManager;
    }

    /**
     * Each listener's onPayCancel is called in the order it was added; with none registered,
     * nothing happens.
     */
    public void notifyPayCancel() {
        if (! payCancelListeners.isEmpty()) {
            for (Object listener : payCancelListeners) {
                ((OnPayCancelListener) listener).onPayCancel();
            }
        }
    }
    
    public void removePayCancelListener(final OnPayCancelListener listener) {
        removeFromList(listener, payCancelListeners);
    }
}
