package ru.seltevo.bgbilling.client.common;

import java.awt.Color;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.Timer;

/**
 * Подсказка с ошибкой под полем ввода.
 */
public class BGToolTip
{
	/**
	 * Показывает message под component на три секунды и переводит фокус в component.
	 */
	public static void showErrorMessage( JComponent component, String message )
	{
		JToolTip tip = component.createToolTip();
		tip.setTipText( message );
		tip.setForeground( Color.RED );
		Point point = component.getLocationOnScreen();
		// Screen coordinates put the tip right under the component. getLocationOnScreen throws if
		// the component is not showing.
		Popup popup = PopupFactory.getSharedInstance().getPopup( component, tip, point.x, point.y + component.getHeight() );
		popup.show();
		Timer timer = new Timer( 3000, e -> popup.hide() );
		// One-shot timer: the popup hides once, after 3000 ms.
		timer.setRepeats( false );
		timer.start();
		component.requestFocusInWindow();
	}
}
