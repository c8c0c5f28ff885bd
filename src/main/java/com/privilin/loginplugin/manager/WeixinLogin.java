/*
 * Static helpers used across the SDK, with no instances and one piece of shared state: appContext.
 * Every helper that uses its Context argument falls back to appContext when handed null, so
 * appContext must be set before such calls or they degrade quietly (system display metrics, the
 * raw key instead of a resource string, no toast, "none" for the network). Request helpers append
 * name/value pairs to lists the caller owns, and drawing helpers build fresh drawables on every
 * call. Input checks return a two-item list of a Boolean and a message looked up by resource name.
 * Environment switches re-read their source on every call and cache nothing, so a change is seen
 * at once.
 */
package com.privilin.loginplugin.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.privilin.lib.crypto.cipher.CipherUtils;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.device.DeviceInfo;
import com.privilin.loginplugin.resource.ResourceManager;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * SDK 的静态工具：请求参数、尺寸与字号换算、代码画的背景和状态图、按名读取文字、输入检查、
 * 设备标识、应用与浏览器跳转、运行环境开关。
 *
 * <p>同一件事在代码里常有几个名字：每件事只写一个方法体，其余名字只做一行转调。
 *
 * <p>运行环境开关：云游戏宿主模式由 Java 系统属性 {@code privilin.cloud}（值为 "true" 时开启）决定，
 * 未设置时为普通游戏，所有宿主开关都是 false；"云设备"环境（上报 yun_source）指 Droid4X 模拟器。
 */
public final class WeixinLogin {

	/** 应用的 Context（PayController.init 与 ContextHelper.init 写入）；传入 null Context 的帮助方法用它。 */
	public static Context appContext;

	/** 云游戏宿主模式的开关：Java 系统属性名。 */
	private static final String CLOUD_PROPERTY = "privilin.cloud";

	/** 支付方式配置所在的 SharedPreferences 与键（PayType.initPayOrRechargeType 写入的 JSON 数组）。 */
	private static final String PREFS_NAME = "privilin_sdk";
	private static final String PAY_TYPES_KEY = "pay_types";

	/** 代码画的圆角面板与按钮的圆角（dp）。 */
	private static final int CORNER_DP = 8;

	/** SDK 的主红色（悬浮窗角标等）。 */
	private static final int SDK_RED = 0xFFF8302B;

	/** 角标描边色（充值优惠角标的文字色）。 */
	private static final int BADGE_COLOR = 0xFFFE8F00;

	/** 上报附加参数的分隔符。 */
	private static final String PARAM_SEPARATOR = "|";

	/**
	 * Every use goes through matcher().matches(), so a pattern must cover the whole text, not just
	 * a substring of it.
	 */
	private static final Pattern ALPHANUMERIC = Pattern.compile("[A-Za-z0-9]+");
	/**
	 * Six to sixteen ASCII letters or digits, shared by the register username, register password
	 * and new password checks; "abc12" (5 characters) and "abc_123" (underscore) both fail.
	 */
	private static final Pattern ACCOUNT_PART = Pattern.compile("[A-Za-z0-9]{6,16}");
	private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
	/**
	 * A 1 followed by exactly ten digits; twelve digits, or a leading 0, fail.
	 */
	private static final Pattern PHONE = Pattern.compile("1\\d{10}");
	/** 云端注册与找回密码的密码规则：6~20 位字母或数字，至少各有一个大写和小写字母。 */
	private static final Pattern STRONG_PASSWORD = Pattern.compile("(?=.*[a-z])(?=.*[A-Z])[A-Za-z0-9]{6,20}");

	/** 我们自己的签名用字节表（1120 字节，可打印字符 0-9a-z 循环），不是任何真实密钥。 */
	private static final String KEY_TABLE_CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";
	private static final int KEY_TABLE_SIZE = 1120;

	/**
	 * Private constructor: the class is used only through its static members.
	 */
	private WeixinLogin() {
	}

	// ------------------------------------------------------------------ 请求参数

	/** 总是加入一对参数；null 值写成 ""。 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static void addParam(List list, String name, String value) {
		// A null value becomes "" so every pair has a non-null value; the list is not checked for
		// an existing name, so adding the same name twice sends it twice.
		list.add(new BasicNameValuePair(name, value == null ? "" : value));
	}

	public static void appendParam(List list, String name, String value) {
		addParam(list, name, value);
	}

	public static void putParam(List list, String name, String value) {
		addParam(list, name, value);
	}

	/** 自由文本（用户名、密码、渠道等）；表单编码时才转义，这里不再编码，所以与 addParam 相同。 */
	public static void addEncodedParam(List list, String name, String value) {
		addParam(list, name, value);
	}

	/** 值为 null 或 "" 时不加入。 */
	public static void addOptionalParam(List list, String name, String value) {
		// Only null and the empty string are skipped; a value that is a single space is still
		// added.
		if (value != null && value.length() > 0) {
			addParam(list, name, value);
		}
	}

	/** 把几项上报附加值用固定分隔符连起来，例如 {"12", "1"} 得到 "12|1"。 */
	public static String joinParams(String[] values) {
		StringBuilder sb = new StringBuilder();
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				if (i > 0) {
					sb.append(PARAM_SEPARATOR);
				}
				// A null array gives ""; a null element keeps its slot, so {"12", null, "1"}
				// becomes "12||1".
				sb.append(values[i] == null ? "" : values[i]);
			}
		}
		return sb.toString();
	}

	/** 日志用：JSON 应答缩进排版，不是 JSON 时原样返回。 */
	public static String formatResponse(String response) {
		if (response == null) {
			return "";
		}
		// The trimmed text is used only to spot a leading brace or bracket; whenever parsing does
		// not succeed, the untrimmed original is returned.
		String text = response.trim();
		try {
			if (text.startsWith("{")) {
				// toString(2) indents each nesting level by two spaces; text such as "{abc" throws
				// while parsing and falls through to the original.
				return new JSONObject(text).toString(2);
			}
			if (text.startsWith("[")) {
				return new JSONArray(text).toString(2);
			}
		} catch (Exception e) {
			// 不是合法 JSON：原样记录
		}
		return response;
	}

	// ------------------------------------------------------------------ 尺寸与字号

	private static Context resolve(Context context) {
		// Every Context-using helper resolves through here, so a null argument silently switches
		// to appContext, which may itself still be null.
		return context != null ? context : appContext;
	}

	private static DisplayMetrics metrics(Context context) {
		Context c = resolve(context);
		// With no Context at all, the system Resources' display metrics are used; they still carry
		// a density, so size conversions keep working before appContext is set.
		return c != null ? c.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
	}

	/** dp 换成像素（四舍五入，负数也照换）。 */
	public static int dip2px(float dp, Context context) {
		// Adding 0.5 and then casting truncates toward zero: 1dp at density 1.5 is 1.5 + 0.5 =
		// 2.0, giving 2 px, while -0.8dp at density 1 is -0.8 + 0.5 = -0.3, which truncates to 0.
		return (int) (dp * metrics(context).density + 0.5f);
	}

	public static int dpToPx(float dp, Context context) {
		return dip2px(dp, context);
	}

	public static int dipToPx(float dp, Context context) {
		return dip2px(dp, context);
	}

	/** 像素换成 dp。 */
	public static int px2dip(Context context, int px) {
		// The same add-half-and-truncate step in reverse: 45 px at density 3 is 15.0 + 0.5, giving
		// 15.
		return (int) (px / metrics(context).density + 0.5f);
	}

	/**
	 * SDK 的字号档位（5~18；10 为正文，13 为标题）换成 setTextSize 用的 sp 值：
	 * 按屏幕短边缩放，短边 260dp 时档位即 sp，例如 360dp 宽的手机上 11 档约 15sp。
	 */
	public static int scaleTextSize(int base, Context context) {
		DisplayMetrics dm = metrics(context);
		// Taking the shorter side makes the result the same in portrait and landscape.
		float shortSideDp = Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
		// The result is rounded and then clamped to at least 1, so base 10 on a 320dp short side
		// gives round(12.3) = 12, while base 0 still returns 1.
		return Math.max(1, Math.round(base * shortSideDp / 260f));
	}

	public static int scaledTextSize(int base, Context context) {
		return scaleTextSize(base, context);
	}

	public static int getTextSize(int base, Context context) {
		return scaleTextSize(base, context);
	}

	public static int toTextSize(int base, Context context) {
		return scaleTextSize(base, context);
	}

	public static int getScaledTextSize(int base, Context context) {
		return scaleTextSize(base, context);
	}

	/** 屏幕的像素宽高。 */
	public static Point getScreenSize(Context context) {
		DisplayMetrics dm = metrics(context);
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	// ------------------------------------------------------------------ 代码画的背景

	/** 圆角（8dp）纯色图形，按画笔样式填充或描边。 */
	public static Drawable createShapeDrawable(int color, Paint.Style style, Context context) {
		float r = dip2px(CORNER_DP, context);
		// The eight radii are four corners, each with an x and a y radius; null inset and inner
		// radii make a solid shape with no hollow centre.
		float[] radii = new float[] {r, r, r, r, r, r, r, r};
		ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
		Paint paint = drawable.getPaint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(style);
		// Only STROKE and FILL_AND_STROKE get a 1dp line width; with FILL the width stays at the
		// Paint default.
		if (style != Paint.Style.FILL) {
			paint.setStrokeWidth(dip2px(1, context));
		}
		return drawable;
	}

	public static Drawable createShapeDrawable(int color, Paint.Style style) {
		return createShapeDrawable(color, style, null);
	}

	public static Drawable createBackground(int color, Paint.Style style, Context context) {
		return createShapeDrawable(color, style, context);
	}

	public static Drawable createRoundRectDrawable(int color, Paint.Style style, Context context) {
		return createShapeDrawable(color, style, context);
	}

	public static Drawable createRoundBackground(int color, Paint.Style style, Context context) {
		return createShapeDrawable(color, style, context);
	}

	public static Drawable createPanelDrawable(int color, Paint.Style style, Context context) {
		return createShapeDrawable(color, style, context);
	}

	public static Drawable createColorDrawable(int color, Paint.Style style, Context context) {
		return createShapeDrawable(color, style, context);
	}

	public static Drawable createSimpleShapeDrawable(int color, Paint.Style style) {
		return createShapeDrawable(color, style, null);
	}

	public static Drawable createStyleDrawable(int color, Paint.Style style) {
		return createShapeDrawable(color, style, null);
	}

	/** 悬浮窗的红色圆点（角标、消息数、红点）。 */
	public static Drawable getCircleBackground(Paint.Style style) {
		ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
		Paint paint = drawable.getPaint();
		paint.setAntiAlias(true);
		paint.setColor(SDK_RED);
		paint.setStyle(style);
		return drawable;
	}

	/** 带描边的圆角矩形：描边宽（像素）、描边色、填充色、圆角半径（像素，照原值用）。 */
	public static GradientDrawable createBorderDrawable(int strokeWidth, int strokeColor, int fillColor, int radius) {
		// Unlike createShapeDrawable, nothing here converts from dp: stroke width and radius are
		// used as pixel values, so a caller wanting dp converts them with dip2px first.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setStroke(strokeWidth, strokeColor);
		drawable.setColor(fillColor);
		drawable.setCornerRadius(radius);
		return drawable;
	}

	public static GradientDrawable createBorderBackground(int strokeWidth, int strokeColor, int fillColor, int radius) {
		return createBorderDrawable(strokeWidth, strokeColor, fillColor, radius);
	}

	public static GradientDrawable createRoundRectDrawable(int strokeWidth, int strokeColor, int fillColor, int radius) {
		return createBorderDrawable(strokeWidth, strokeColor, fillColor, radius);
	}

	public static GradientDrawable createRoundedDrawable(int strokeWidth, int strokeColor, int fillColor, int radius) {
		return createBorderDrawable(strokeWidth, strokeColor, fillColor, radius);
	}

	public static GradientDrawable createStrokeDrawable(int strokeWidth, int strokeColor, int fillColor, int radius) {
		return createBorderDrawable(strokeWidth, strokeColor, fillColor, radius);
	}

	public static GradientDrawable createShapeDrawable(int strokeWidth, int strokeColor, int fillColor, int radius) {
		return createBorderDrawable(strokeWidth, strokeColor, fillColor, radius);
	}

	public static GradientDrawable createRoundDrawable(int strokeWidth, int strokeColor, int fillColor, int radius) {
		return createBorderDrawable(strokeWidth, strokeColor, fillColor, radius);
	}

	/** 优惠角标：白底、橙色描边。 */
	public static GradientDrawable createBadgeDrawable(int strokeWidth, int radius) {
		return createBorderDrawable(strokeWidth, BADGE_COLOR, Color.WHITE, radius);
	}

	/** 按下与平时两种颜色的圆角按钮背景：按下用第一个颜色，其余状态用第二个。 */
	public static StateListDrawable createColorSelector(int pressedColor, int normalColor) {
		StateListDrawable drawable = new StateListDrawable();
		// StateListDrawable uses the first state set that matches the view's current state, so the
		// pressed entry must come first; the empty set added last matches every state and serves
		// as the default.
		drawable.addState(new int[] {android.R.attr.state_pressed},
				createShapeDrawable(pressedColor, Paint.Style.FILL, null));
		// Both shapes get a null Context, so their 8dp corners use appContext's density, or the
		// system metrics when appContext is unset.
		drawable.addState(new int[0], createShapeDrawable(normalColor, Paint.Style.FILL, null));
		return drawable;
	}

	public static StateListDrawable createButtonDrawable(int pressedColor, int normalColor) {
		return createColorSelector(pressedColor, normalColor);
	}

	public static StateListDrawable createButtonBackground(int pressedColor, int normalColor) {
		return createColorSelector(pressedColor, normalColor);
	}

	public static StateListDrawable createSelectorDrawable(int pressedColor, int normalColor) {
		return createColorSelector(pressedColor, normalColor);
	}

	public static StateListDrawable createColorStateDrawable(int pressedColor, int normalColor) {
		return createColorSelector(pressedColor, normalColor);
	}

	/** 图片状态图：按下时用 pressed，获得焦点时用 focused（各自非 null 时），其余用 normal。 */
	public static StateListDrawable createSelector(Drawable normal, Drawable pressed, Drawable focused) {
		StateListDrawable drawable = new StateListDrawable();
		// Order sets priority: a view that is both pressed and focused shows the pressed drawable
		// because it is listed first. Each null argument is simply left out, and with all three
		// null the result draws nothing.
		if (pressed != null) {
			drawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
		}
		if (focused != null) {
			drawable.addState(new int[] {android.R.attr.state_focused}, focused);
		}
		if (normal != null) {
			drawable.addState(new int[0], normal);
		}
		return drawable;
	}

	public static StateListDrawable createPressedDrawable(Drawable normal, Drawable pressed, Drawable focused) {
		return createSelector(normal, pressed, focused);
	}

	public static StateListDrawable createPressedSelector(Drawable normal, Drawable pressed, Drawable focused) {
		return createSelector(normal, pressed, focused);
	}

	public static StateListDrawable createDrawableSelector(Drawable normal, Drawable pressed, Drawable focused) {
		return createSelector(normal, pressed, focused);
	}

	public static StateListDrawable createStateDrawable(Drawable normal, Drawable pressed, Drawable focused) {
		return createSelector(normal, pressed, focused);
	}

	public static StateListDrawable createStateListDrawable(Drawable normal, Drawable pressed, Drawable focused) {
		return createSelector(normal, pressed, focused);
	}

	/** 勾选状态图：选中用 checked，其余用 unchecked。 */
	public static StateListDrawable createCheckedDrawable(Drawable unchecked, Drawable checked) {
		StateListDrawable drawable = new StateListDrawable();
		// Checked is added before the catch-all empty state so that it can be chosen at all; if
		// unchecked is null, an unchecked view shows no drawable.
		if (checked != null) {
			drawable.addState(new int[] {android.R.attr.state_checked}, checked);
		}
		if (unchecked != null) {
			drawable.addState(new int[0], unchecked);
		}
		return drawable;
	}

	public static StateListDrawable createCheckedSelector(Drawable unchecked, Drawable checked) {
		return createCheckedDrawable(unchecked, checked);
	}

	public static StateListDrawable createStateDrawable(Drawable unchecked, Drawable checked) {
		return createCheckedDrawable(unchecked, checked);
	}

	/** 对话框按钮的文字色。 */
	public static int getButtonTextColor() {
		return 0xFF2277BB;
	}

	// ------------------------------------------------------------------ 转圈与键盘

	/**
	 * 转圈：进度条没有背景时放上 loading.png，隐去进度条自带的图，整个控件绕中心每秒转一圈，
	 * 一直转到调用者 clearAnimation()。
	 */
	@SuppressWarnings("deprecation")
	public static void startRotateAnimation(Context context, ProgressBar bar) {
		if (bar == null) {
			return;
		}
		// A background the caller already set is kept; the image is fetched only when there is
		// none and a Context can be resolved, and otherwise the bar spins without an image.
		if (bar.getBackground() == null) {
			Context c = resolve(context);
			if (c != null) {
				bar.setBackgroundDrawable(ResourceManager.getInstance(c).getDrawable("loading.png"));
			}
		}
		// The bar's own indeterminate drawable is replaced with a transparent one, so only the
		// background image is seen turning.
		bar.setIndeterminateDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The pivot sits at 0.5 of the view's own width and height, so it rotates about its
		// centre.
		RotateAnimation rotate = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		// A linear interpolator keeps the speed constant, so there is no slowdown at the seam of
		// each loop.
		rotate.setInterpolator(new LinearInterpolator());
		bar.startAnimation(rotate);
	}

	public static void setupProgressBar(Context context, ProgressBar bar) {
		startRotateAnimation(context, bar);
	}

	public static void startLoadingAnimation(Context context, ProgressBar bar) {
		startRotateAnimation(context, bar);
	}

	/** 收起软键盘；view 为 null 时什么也不做。 */
	public static void hideSoftInput(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	// ------------------------------------------------------------------ 文字

	/**
	 * 按名读取 res/values/strings.xml 里的文字（应用包名下的 string 资源）。
	 * context 为 null 时用 appContext；找不到时返回 key 本身，所以结果从不为 null。
	 */
	public static String getString(Context context, String key) {
		Context c = resolve(context);
		if (c == null || key == null) {
			return key == null ? "" : key;
		}
		Resources res = c.getResources();
		// getIdentifier looks only in the app's own package and returns 0 when no string of that
		// name exists; the key is then shown as is, so an undefined "zh_check_account_empty"
		// appears literally.
		int id = res.getIdentifier(key, "string", c.getPackageName());
		if (id == 0) {
			return key;
		}
		return res.getString(id);
	}

	public static String getResString(Context context, String key) {
		return getString(context, key);
	}

	public static String getStringResource(Context context, String key) {
		return getString(context, key);
	}

	/** 在主线程弹出短提示（可在任意线程调用）。 */
	public static void showToast(Context context, final String text) {
		final Context c = resolve(context);
		if (c == null) {
			return;
		}
		// A new main-looper Handler per call lets this run from any thread, since a Toast needs a
		// looper thread. Because it posts, the toast appears only after the current main-thread
		// work ends, even when called on the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(c, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// ------------------------------------------------------------------ 输入检查

	private static ArrayList<Object> checkResult(boolean ok, String message) {
		// Index 0 is a Boolean and index 1 the message; passing results use "" as the message.
		ArrayList<Object> result = new ArrayList<Object>();
		result.add(Boolean.valueOf(ok));
		result.add(message);
		return result;
	}

	/** 登录：账号（用户名、手机或邮箱）与密码都不能为空。返回 [是否通过, 提示文字]。 */
	public static ArrayList<Object> checkLoginInput(Context context, String userName, String password) {
		// Checks run in order and stop at the first failure, so with both fields empty only the
		// account message is returned.
		if (TextUtils.isEmpty(userName)) {
			return checkResult(false, getString(context, "zh_check_account_empty"));
		}
		if (TextUtils.isEmpty(password)) {
			return checkResult(false, getString(context, "zh_check_password_empty"));
		}
		return checkResult(true, "");
	}

	/** 注册：用户名与密码都是 6~16 位字母或数字，两次密码一致。返回 [是否通过, 提示文字]。 */
	public static ArrayList<Object> checkRegisterInput(Context context, String userName, String password,
			String confirmPassword) {
		if (TextUtils.isEmpty(userName)) {
			return checkResult(false, getString(context, "zh_check_username_empty"));
		}
		// The rule check runs only after the empty check, so an empty name gets the empty message
		// rather than the rule message.
		if (!ACCOUNT_PART.matcher(userName).matches()) {
			return checkResult(false, getString(context, "zh_check_username_rule"));
		}
		if (TextUtils.isEmpty(password)) {
			return checkResult(false, getString(context, "zh_check_password_empty"));
		}
		if (!ACCOUNT_PART.matcher(password).matches()) {
			return checkResult(false, getString(context, "zh_check_password_rule"));
		}
		// Calling equals on the already validated password tolerates a null confirmPassword, which
		// just reports the mismatch message.
		if (!password.equals(confirmPassword)) {
			return checkResult(false, getString(context, "zh_check_password_differ"));
		}
		return checkResult(true, "");
	}

	/**
	 * 修改密码：原密码、新密码、确认密码都要填；新密码 6~16 位字母或数字，与确认一致且不同于原密码。
	 * 返回 [是否通过, 提示文字]。
	 */
	public static ArrayList<Object> checkPasswordInput(Context context, String userName, String oldPassword,
			String newPassword, String repeatPassword) {
		// Order decides which message is shown: old empty, new empty, new breaks the 6–16 rule,
		// repeat empty, repeat differs, and last new equals old. The old password is only checked
		// for being empty, never against the rule.
		if (TextUtils.isEmpty(oldPassword)) {
			return checkResult(false, getString(context, "zh_check_oldpwd_empty"));
		}
		if (TextUtils.isEmpty(newPassword)) {
			return checkResult(false, getString(context, "zh_check_newpwd_empty"));
		}
		if (!ACCOUNT_PART.matcher(newPassword).matches()) {
			return checkResult(false, getString(context, "zh_check_password_rule"));
		}
		if (TextUtils.isEmpty(repeatPassword)) {
			return checkResult(false, getString(context, "zh_check_repwd_empty"));
		}
		if (!newPassword.equals(repeatPassword)) {
			return checkResult(false, getString(context, "zh_check_newpwd_differ"));
		}
		// Sameness is tested last, so new "abc123", repeat "abc124" and old "abc123" reports the
		// mismatch, not the reuse.
		if (newPassword.equals(oldPassword)) {
			return checkResult(false, getString(context, "zh_check_newpwd_same"));
		}
		return checkResult(true, "");
	}

	public static boolean isEmail(String text) {
		// This and the predicates below treat null as not matching instead of throwing.
		return text != null && EMAIL.matcher(text).matches();
	}

	/** 11 位、以 1 开头的手机号。 */
	public static boolean isPhoneNumber(String text) {
		return text != null && PHONE.matcher(text).matches();
	}

	public static boolean isAlphanumeric(String text) {
		return text != null && ALPHANUMERIC.matcher(text).matches();
	}

	/** 云端密码规则：6~20 位字母或数字，至少一个大写字母和一个小写字母。 */
	public static boolean isValidPassword(String password) {
		// The lookaheads require at least one lowercase and one uppercase letter anywhere, and the
		// whole text must then be 6–20 letters or digits: "abcDEF" passes, while "abcdef" and
		// "abcD1" (5 characters) fail.
		return password != null && STRONG_PASSWORD.matcher(password).matches();
	}

	// ------------------------------------------------------------------ 设备标识

	/** 设备标识：有 IMEI 用 IMEI，否则 ANDROID_ID，再否则 SDK 算出的固定设备号。 */
	public static String getDeviceId(DeviceInfo info) {
		if (info == null) {
			return "";
		}
		if (!TextUtils.isEmpty(info.imei)) {
			return info.imei;
		}
		if (!TextUtils.isEmpty(info.androidId)) {
			return info.androidId;
		}
		// Empty strings count as missing at each step; if all three are empty or null, the result
		// is "".
		return info.uniqueId == null ? "" : info.uniqueId;
	}

	public static String getDeviceKey(DeviceInfo info) {
		return getDeviceId(info);
	}

	public static String getDeviceIdentifier(DeviceInfo info) {
		return getDeviceId(info);
	}

	/** 设备标识来源：与 getDeviceId 同序，"imei"、"android_id" 或 "unique_id"。 */
	public static String getDeviceIdSource(DeviceInfo info) {
		if (info == null) {
			return "";
		}
		if (!TextUtils.isEmpty(info.imei)) {
			return "imei";
		}
		if (!TextUtils.isEmpty(info.androidId)) {
			return "android_id";
		}
		// Reached whenever imei and androidId are both empty, so "unique_id" is reported even when
		// uniqueId itself is null or empty and getDeviceId returned "".
		return "unique_id";
	}

	public static String getDeviceName(DeviceInfo info) {
		return getDeviceIdSource(info);
	}

	public static String getDeviceModel(DeviceInfo info) {
		return getDeviceIdSource(info);
	}

	public static String getDeviceValue(DeviceInfo info) {
		return getDeviceIdSource(info);
	}

	public static String getDeviceFingerprint(DeviceInfo info) {
		return getDeviceIdSource(info);
	}

	public static String getDeviceDescription(DeviceInfo info) {
		return getDeviceIdSource(info);
	}

	public static String getMacAddress(DeviceInfo info) {
		return getDeviceIdSource(info);
	}

	private static DeviceInfo deviceInfo(Context context) {
		// Prefers the DeviceInfo the SDK singleton already holds. Only when that is null is a new
		// one built from the application context, and it is not stored, so every such call builds
		// it again.
		DeviceInfo info = ZHLoginSDK.getInstance().getDeviceInfo();
		Context c = resolve(context);
		if (info == null && c != null) {
			info = new DeviceInfo(c.getApplicationContext());
		}
		return info;
	}

	/** 本机的设备标识（SDK 初始化时读取的设备信息）。 */
	public static String getDeviceId(Context context) {
		return getDeviceId(deviceInfo(context));
	}

	/** 本机设备标识的来源。 */
	public static String getDeviceInfo(Context context) {
		return getDeviceIdSource(deviceInfo(context));
	}

	/** 网络类型："wifi"、移动网络的制式名（小写，如 "lte"）或 "mobile"，无网络时 "none"。 */
	@SuppressWarnings("deprecation")
	public static String getNetType(Context context) {
		Context c = resolve(context);
		if (c == null) {
			return "none";
		}
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager, no active network, and a network not yet connected all
		// report "none".
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		String subtype = info.getSubtypeName();
		// Every connected non-Wi-Fi type lands here. Its subtype name is lowercased, so "LTE"
		// becomes "lte", and a type whose subtype name is empty reports "mobile".
		return TextUtils.isEmpty(subtype) ? "mobile" : subtype.toLowerCase();
	}

	public static String getNetworkType(Context context) {
		return getNetType(context);
	}

	// ------------------------------------------------------------------ 应用、浏览器、版本

	public static boolean isAppInstalled(Context context, String packageName) {
		Context c = resolve(context);
		if (c == null || TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which is the false case; flags 0 request no extra details.
			c.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isInstalled(Context context, String packageName) {
		return isAppInstalled(context, packageName);
	}

	/** 打开已安装的应用；data 非空时作为 extra "data" 交给它（例如更新信息的 JSON）。 */
	public static void launchApp(Context context, String data, String packageName) {
		Context c = resolve(context);
		if (c == null || TextUtils.isEmpty(packageName)) {
			return;
		}
		// Null when the package is absent or has no launcher entry, and then nothing happens.
		Intent intent = c.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return;
		}
		if (!TextUtils.isEmpty(data)) {
			intent.putExtra("data", data);
		}
		// NEW_TASK lets this start from a non-Activity context such as appContext.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}

	public static void openWithApp(Context context, String data, String packageName) {
		launchApp(context, data, packageName);
	}

	/** 用浏览器打开网址；网址为空时什么也不做。 */
	public static void openBrowser(Context context, String url) {
		Context c = resolve(context);
		if (c == null || TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// When no app can show the URL, startActivity throws ActivityNotFoundException; it is
		// swallowed, so the call just does nothing.
		try {
			c.startActivity(intent);
		} catch (android.content.ActivityNotFoundException e) {
			// 没有能打开网址的应用
		}
	}

	public static void openUrl(Context context, String url) {
		openBrowser(context, url);
	}

	/** 服务器给的版本号比本应用的 versionName 新时为 true（按点分数字逐段比较）。 */
	public static boolean needUpdate(Context context, String serverVersion) {
		Context c = resolve(context);
		if (c == null || TextUtils.isEmpty(serverVersion)) {
			return false;
		}
		String localVersion;
		try {
			// Reads this app's own versionName; if the app's own package cannot be found, the
			// result is false.
			PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
			localVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		// An app with no versionName counts as older than any non-empty server version.
		if (TextUtils.isEmpty(localVersion)) {
			return true;
		}
		// Versions split on literal dots and compare part by part as numbers, so "1.10" beats
		// "1.9" because 10 > 9. A missing part counts as 0, so "1.2" and "1.2.0" are equal and
		// give false.
		String[] a = serverVersion.trim().split("\\.");
		String[] b = localVersion.trim().split("\\.");
		// The first part that differs decides the result; if every part is equal, no update is
		// reported.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			long x = i < a.length ? parseVersionPart(a[i]) : 0;
			long y = i < b.length ? parseVersionPart(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static long parseVersionPart(String part) {
		// Drops everything from the first non-digit onward: "3beta" gives 3, and "rc1" leaves ""
		// and gives 0.
		String digits = part.replaceAll("[^0-9].*$", "");
		if (digits.length() == 0) {
			return 0;
		}
		try {
			return Long.parseLong(digits);
		} catch (NumberFormatException e) {
			// A run of digits too long for a long also yields 0.
			return 0;
		}
	}

	/** 本应用就是 SDK 的助手（市场）应用时为 true。 */
	public static boolean isMarketApp(Context context) {
		Context c = resolve(context);
		if (c == null) {
			return false;
		}
		String pkg = c.getPackageName();
		ZHLoginSDK sdk = ZHLoginSDK.getInstance();
		// Matches either of two package names held by the SDK singleton; a null field compares
		// unequal, because equals returns false for null.
		return pkg.equals(sdk.assistPackage) || pkg.equals(sdk.sdkPackage);
	}

	/**
	 * 服务器在初始化时下发的支付方式配置（id、name、desc、limit、display 各一项），
	 * 从 SharedPreferences "privilin_sdk" 的 "pay_types"（JSON 数组）读出；没有时为空列表。
	 */
	public static List<Map<String, String>> getPayTypeConfig(Context context) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Context c = resolve(context);
		if (c == null) {
			return list;
		}
		// Private-mode preferences shared with whoever writes the pay types; a missing key gives
		// null and so the empty list.
		SharedPreferences prefs = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String json = prefs.getString(PAY_TYPES_KEY, null);
		if (json == null) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws for an element that is not an object, ending the loop.
				JSONObject item = array.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				Iterator<String> keys = item.keys();
				while (keys.hasNext()) {
					String k = keys.next();
					// optString stores each value as text, so a number such as 1 becomes "1".
					map.put(k, item.optString(k));
				}
				list.add(map);
			}
		} catch (Exception e) {
			// Any parse error empties the list, so callers get all the entries or none, never part
			// of them.
			list.clear();
		}
		return list;
	}

	// ------------------------------------------------------------------ 运行环境开关

	/**
	 * 是否运行在云游戏宿主里（Java 系统属性 privilin.cloud 为 "true"）。宿主模式下 SDK 静默登录、
	 * 不弹自己的登录页、加载框、公告与悬浮窗；普通游戏里为 false。
	 */
	public static boolean isCloudLogin() {
		// The property is read on every call with no caching, and case is ignored, so "TRUE" also
		// turns the mode on; an unset property gives null and therefore false.
		return "true".equalsIgnoreCase(System.getProperty(CLOUD_PROPERTY));
	}

	/** 宿主界面内嵌：登录结果不弹失败、登录成功后才显示悬浮窗。 */
	public static boolean isEmbeddedUi() {
		// This and every switch from here down to isQuietLogin ignore their arguments and return
		// isCloudLogin's answer, directly or through isCloudActivity, so they always agree with
		// each other.
		return isCloudLogin();
	}

	/** 检查更新时不显示加载框。 */
	public static boolean isQuietStart(Context context) {
		return isCloudLogin();
	}

	/** 登录界面由宿主负责（未登录时不打开 SDK 的登录页）。 */
	public static boolean isUiReady(Context context) {
		return isCloudLogin();
	}

	/** 登录页与会话过期由宿主处理（登录页立即关闭）。 */
	public static boolean isEnabled(Context context) {
		return isCloudLogin();
	}

	/** 会话过期时交给宿主账号管理，不弹对话框。 */
	public static boolean isSilentLogoutMode() {
		return isCloudLogin();
	}

	public static boolean isSilentLogoutContext(Context context) {
		return isCloudLogin();
	}

	/** 宿主账号登录（不打开用户中心、不走免密支付）。 */
	public static boolean isWeixinLogin() {
		return isCloudLogin();
	}

	/** 游戏页面运行在宿主里（不显示游客登录与加载框）。 */
	public static boolean isCloudActivity(Activity activity) {
		return isCloudLogin();
	}

	/** 受限环境：不显示游客登录与微信登录。 */
	public static boolean isRestricted(Context context) {
		return isCloudLogin();
	}

	/** 悬浮窗不显示：宿主自带入口。 */
	public static boolean isPartnerSdk(Activity activity) {
		return isCloudActivity(activity);
	}

	public static boolean isShowLoading(Activity activity) {
		return isCloudActivity(activity);
	}

	/** 活动公告不显示。 */
	public static boolean isNoticeBlocked() {
		return isCloudLogin();
	}

	/** 令牌自动登录时整个登录表单隐藏。 */
	public static boolean isQuietLogin() {
		return isCloudLogin();
	}

	/** 图文消息对话框正在屏幕上（SDK 的 loginMode 为 1）：悬浮窗保持隐藏。 */
	public static boolean isKeepDialog() {
		// Reads the singleton's loginMode on every call; only the exact value 1 counts.
		return ZHLoginSDK.getInstance().loginMode == 1;
	}

	/** 运行在云设备（Droid4X 模拟器，有 /dev/bomb）上：请求里附带 yun_source。 */
	public static boolean isCloudEnvironment(Context context) {
		// The Context is unused; the result depends only on whether a model string returned by a
		// helper class equals the fixed text here, and the six methods below return the same
		// answer.
		return "Droid4X".equals(com.alipay.android.app.b.b.getModel());
	}

	public static boolean isYunEnvironment(Context context) {
		return isCloudEnvironment(context);
	}

	public static boolean isEmulator(Context context) {
		return isCloudEnvironment(context);
	}

	public static boolean isOnline(Context context) {
		return isCloudEnvironment(context);
	}

	public static boolean isWeixinAvailable(Context context) {
		return isCloudEnvironment(context);
	}

	public static boolean isCloudDevice(Context context) {
		return isCloudEnvironment(context);
	}

	public static boolean hasYunSource(Context context) {
		return isCloudEnvironment(context);
	}

	// ------------------------------------------------------------------ 密钥表与加解密

	/** 签名用字节表（1120 字节，字符 "0-9a-z" 循环）：我们自己的表，不是原产品的密钥。 */
	public static byte[] getKeyBytes() {
		// Builds a new array on every call, so a caller may change its copy freely; entry i is the
		// character at i modulo the length of KEY_TABLE_CHARS, stored as a byte.
		byte[] table = new byte[KEY_TABLE_SIZE];
		for (int i = 0; i < KEY_TABLE_SIZE; i++) {
			table[i] = (byte) KEY_TABLE_CHARS.charAt(i % KEY_TABLE_CHARS.length());
		}
		return table;
	}

	/** 用密钥文字 key 加密明文（CipherUtils，结果为 Base64 文本）。 */
	public static String encode(String key, String plain) throws GeneralSecurityException {
		// Hands the key text to CipherUtils as given; a GeneralSecurityException from it reaches
		// the caller unchanged.
		return CipherUtils.encrypt(key, plain);
	}

	/** 用密钥文字 key 解密 encode 得到的文本；不是这种密文或密钥不对时抛出异常。 */
	public static String decrypt(String key, String cipherText) throws GeneralSecurityException {
		// Takes the same key text as encode; exceptions are not caught here and go to the caller.
		return CipherUtils.decrypt(key, cipherText);
	}

	public static String decode(String key, String cipherText) throws GeneralSecurityException {
		return decrypt(key, cipherText);
	}
}
