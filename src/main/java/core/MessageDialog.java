/*
 * Shows a message box. The constructor wraps the text to the screen width, measures it and stores
 * two soft-key labels with their action names and arguments. paint draws a vertically centred
 * rounded box with a heading, a divider, the wrapped lines and an optional icon, and it marks the
 * dialog as painted. tick advances the scroll list and, once the dialog has been painted and a
 * duration is set, counts down to a "close" action. handleKey sends two key codes to the primary
 * action and one to the alternate action, and passes every other key to the scroll list.
 */
package core;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import screen.GameImages;
import screen.Resources;

import unnamed.Display;

/**
 * 消息提示对话框类
 * 渲染圆角消息框，包含标题、滚动文本、操作按钮与图标
 */
public class MessageDialog {

	/** 对话框渲染启动标记 */
	private boolean painted;

	/** 对话框是否已绘制过 */
	public final boolean isPainted() {
		return painted;
	}

	/** 绘制带圆角边框的对话框 */
	public final void paint(Painter painter) {
		if (!painted) painted = true;

		painter.setClip(0, 0, Display.width, Display.height);

		painter.setColor(0xfdf5b1);
		// With an icon the box grows by the icon height plus 15 pixels, otherwise by 10; for
		// example, textHeight 48 and a 32-pixel icon give 95.
		int renderHeight = icon != null ? textHeight + icon.getHeight() + 3 * 5 : textHeight + 5 * 2;
		painter.fillRoundRect(5, (Display.height - renderHeight) / 2, Display.width - 10, renderHeight, 5, 5);
		painter.setColor(0xec9d40);
		painter.drawRoundRect(5, (Display.height - renderHeight) / 2, Display.width - 10, renderHeight, 5, 5);
		// The constructor leaves message empty, so this branch draws the fixed default heading,
		// while the wrapped text comes from lines.
		if(message.equals("")) {
			this.textRenderer.drawString(painter, "Thông báo", (Display.width - this.textRenderer.stringWidth("Thông báo")) / 2, (Display.height - renderHeight) / 2 + 5);
		} else {
			this.textRenderer.drawString(painter, message, (Display.width - this.textRenderer.stringWidth(message)) / 2, (Display.height - renderHeight) / 2 + 5);
		}
		painter.setColor(0x707f8c);
		painter.drawLine(20, (Display.height - renderHeight) / 2 + 20, Display.width - 40, (Display.height - renderHeight) / 2 + 20);
		this.textRenderer.drawLines(painter, lines, 10, (Display.height - renderHeight) / 2 + 30, this.textRenderer.getHeight());
		// The right label starts with the remaining whole seconds only when a duration is set; for
		// example, 5000 ms with 1200 elapsed shows "3(s) ".
		Display.drawSoftKeys(painter, title, (duration != -1 ? ((duration - elapsed) / 1000) + "(s) " : "") + suffix, "");
		if(icon != null) {
			painter.drawImage(icon, Display.width - 5 - icon.getWidth() , (Display.height - renderHeight) / 2 + textHeight + 15, 0);
		}
	}

	/**
	 * 逻辑帧更新：推进滚动列表与倒计时
	 * @param elapse 帧间隔（毫秒）
	 */
	public final void tick(int elapse) {
		scroller.update(elapse);
		// The countdown starts only after the first paint, so time that passes before the dialog
		// is visible does not count.
		if (duration != -1 && painted) {
			elapsed += elapse;
			if (elapsed > duration) {
				// When the time runs out, the listener gets the fixed "close" command with the
				// alternate action's arguments.
				listener.onAction("close", altActionArgs);
				return;
			}
		}
	}

	/**
	 * 处理按键输入（对话框专属按键逻辑）
	 * @param keyCode 按下的键码
	 */
	public final void handleKey(int keyCode) {
		if(listener == null) return;
		switch (keyCode) {
			case    -16    :
			case    -32    :
				listener.onAction(actionName, actionArgs); break;
			case    -64    :
				listener.onAction(altActionName, altActionArgs); break;
			default:
				scroller.keyPressed(keyCode);
		}
	}

	public final void keyPressed(int keyCode) {
		handleKey(keyCode);
	}

	/** 完整参数构造方法（支持自定义消息、回调与按钮） */
	public MessageDialog(final String message, final BaseScreen screen, String title, String actionName, Object[] actionArgs, String suffix, String altActionName, Object[] altActionArgs, int duration) {
		this.duration = -1; elapsed = 0;
		this.suffix = ""; this.title = "";
		textRenderer = Display.getFont();
		Display.prepare();
		this.message = "";
		icon = GameImages.npc0;
		scroller = null;
		this.icon = GameImages.npc0;
		contentLeft = Resources.padding.left + Resources.border.left + 1 + Resources.inset.left;
		// 按屏幕宽度对消息文本分行并计算尺寸
		lines = textRenderer.wrapText(message, Display.width - 20);
		int lineHeight = textRenderer.getHeight();
		// Because lineHeight comes from the same getHeight call, the gap term adds nothing while
		// the font height stays constant; for example, 3 lines of 14 px with paddings of 4 and 4
		// give 50.
		textHeight = lines.size() * textRenderer.getHeight() + (lines.size() - 1) * (lineHeight - textRenderer.getHeight()) + Resources.padding.top + Resources.padding.bottom;
		height = textHeight + Resources.border.top + Resources.border.bottom;
		y = Display.height - (24 + height) + Resources.border.top;
		this.duration = -1;
		// 初始化操作状态
		painted = false;
		this.listener = screen;
		// 初始化按钮配置（左按钮/右按钮）
		this.title = title; this.actionName = actionName; this.actionArgs = actionArgs;
		this.suffix = suffix; this.altActionName = altActionName; this.altActionArgs = altActionArgs;
		// 初始化滚动列表
		scroller = new ScrollList(Display.height / 2 - 30, 60, listener);
	}

	/** 简化参数构造方法（按钮参数为null） */
	public MessageDialog(String message, BaseScreen listener, String title, String actionName, Object[] actionArgs, String suffix, String altActionName, Object[] altActionArgs) {
		// Null is forwarded for both argument arrays and 0 for the duration, so both actions fire
		// with null arguments whatever arrays are passed in.
		this(message, listener, title, actionName, null, suffix, altActionName, null, 0);
	}

	public MessageDialog() {}

	private int duration;// 消息展示持续时间（毫秒，-1为无限时）
	private int elapsed;// 消息展示已过时间（毫秒）
	private int contentLeft,	// 内容区左侧偏移
	height,		// 对话框高度
	textHeight,	// 消息文本高度
	y;		// 对话框绘制纵坐标
	private String suffix, title;// 命令栏后缀标签与左侧标签
	private String message;// 对话框标题（为空时显示默认标题）
	private Vector lines;					// 消息文本分行结果
	public BaseScreen listener;             // 消息操作回调监听器
	private BitmapFont textRenderer;// 文本渲染器（绘制主文本）
	private String actionName, altActionName;// 左/右按钮对应的操作命令名
	private Object[] actionArgs, altActionArgs;// 左/右按钮操作携带的参数
	private ScrollList scroller;// 滚动组件
	public Image icon;// 消息图标（可选展示）
}
