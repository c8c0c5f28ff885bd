/*
 * Counts down 60 seconds in one-second ticks, showing the remaining seconds on the button and
 * re-enabling it at the end.
 */
package com.privilin.loginplugin.cloud.widget;

import android.os.CountDownTimer;

/**
 * 
 * <p>
 * Description: 验证码倒数计时
 * @ClassName: SendCodeTimer 
 */
final class SendCodeTimer extends CountDownTimer {
	private SecurityCodeButton button;
	SendCodeTimer(SecurityCodeButton button) {
		super(60000L, 1000L);
		this.button = button;
	}

	@Override
	public void onFinish() {
		button.setText("发送验证码");
		button.setClickable(); // 设置为可点击状态
		// Clearing the field lets the next countDown() start with a fresh timer.
		if (button.timer != null) { // 如果不为空，就取消
			button.timer.cancel();
			button.timer = null; // 置空
		}
	}

	@Override
	public void onTick(long millisUntilFinished) { // 剩下的秒数
		// Integer division truncates, e.g. 59500 ms left shows 59.
		String text = String.format("再次发送(%1$s)", millisUntilFinished / 1000 + "");
		button.setText(text);
	}

}
