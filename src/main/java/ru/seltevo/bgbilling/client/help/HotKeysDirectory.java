/*
 * Builds a fixed-size, non-resizable dialog that lists keyboard shortcuts and their actions in a
 * two-column read-only table. The dialog holds a panel with a scroll pane around the table. The
 * table takes its rows from a hard-coded array and draws each column with its own renderer.
 * Construction already makes the dialog visible; after that it can be registered as an
 * ActionListener, and each event simply shows it again.
 */
package ru.seltevo.bgbilling.client.help;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import ru.seltevo.common.client.BGDialog;

public class HotKeysDirectory
		extends BGDialog
		implements ActionListener
{
	public final static String TAB_ID = "hotkeys";

	public HotKeysDirectory()
	{
		setTitle("Горячие клавиши");

		setResizable(false);
		Dimension d = new Dimension(800, 800);
		setSize(d);
		setPreferredSize(d);
		setLocationRelativeTo(null);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setBackground(Color.WHITE);
		// The constraints give the table panel all extra space in both directions, with no insets.
		getContentPane().add(new HotKeysTablePanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		repaint();
		// Centring is repeated after pack() because pack() may change the size that the earlier
		// setLocationRelativeTo call centred on.
		pack();
		moveWindowToCenterScreen();
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Only shows the dialog again; the table content is fixed and is not rebuilt.
		setVisible(true);
	}

	private static final class HotKeysTablePanel
			extends JPanel
	{
		HotKeysTablePanel()
		{
			setLayout(new GridBagLayout());
			JScrollPane scrollPane = new JScrollPane(
					new HotKeysTable());
			add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));
		}
	}

	private static final class HotKeysTable
			extends JTable
	{
		HotKeysTable()
		{
			// A null default editor for Object cells keeps every cell from being edited, although
			// DefaultTableModel reports its cells as editable.
			setDefaultEditor(Object.class, null);
			setRowHeight(30);
			setPreferredScrollableViewportSize(getPreferredSize());
			String[] columns = { "Комбинация", "Операция" };
			String[][] data = getTableData();
			DefaultTableModel model = new DefaultTableModel(data, columns);
			setModel(model);
			// Renderers are attached after setModel because setting a model rebuilds the table's
			// columns from it, which would discard renderers set earlier.
			getColumnModel().getColumn(0).setCellRenderer(new CombinationColumnRenderer());
			getColumnModel().getColumn(1).setCellRenderer(new DescriptionColumnRenderer());
		}

		/**
		 * Each row is {combination, operation}, matching the two column headers, and rows appear
		 * in this order.
		 */
		private String[][] getTableData()
		{
			return new String[][]{
					{ "CTRL+H", "Показать данный диалог" },
					{ "ALT+Z", "Предыдущая вкладка" },
					{ "ALT+X", "Следующая вкладка" },
					{ "ALT+Q", "Закрыть вкладку" },
					{ "ALT+C", "Клиенты" },
					{ "ALT+A", "Адреса" },
					{ "ALT+J", "Планировщик" },
					{ "ALT+S", "Монитор статуса" },
					{ "ALT+O", "Групповые операции" },
					{ "ALT+P", "Монитор приложений" },
					{ "ALT+F", "Функции скриптов поведения" },
					{ "ALT+E", "Функции глобальных событий" },
					{ "ALT+G", "Глобальные скрипты поведения" },
					{ "ALT+H", "Библиотеки скриптов" },
					{ "ALT+;", "Мониторинг памяти в клиенте" },
					{ "CTRL+O", "Открыть договора" },
					{ "CTRL+N", "Новый договор" },
					{ "CTRL+T", "Тарифы" },
					{ "CTRL+Y", "Тарифные опции" },
					{ "CTRL+E", "Объекты" },
					{ "CTRL+W", "Атрибуты" },
					{ "CTRL+R", "Справочники-Другие" },
					{ "CTRL+LEFT", "Навигация по открытым вкладкам влево" },
					{ "CTRL+RIGHT", "Навигация по открытым вкладкам вправо" },
					{ "CTRL+SHIFT+Y", "Последняя закрытая вкладка" },
					{ "CTRL+SHIFT+T", "Диалог с последними закрытыми вкладками" }
			};
		}
	}

	private static final class CombinationColumnRenderer
			extends DefaultTableCellRenderer
	{
		private final Font font = new Font("SansSerif", Font.BOLD, 12);

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column)
		{
			// Each call builds a new transparent, non-editable, unfocusable text field for the
			// value, bold and centred, inside a panel coloured like the table; the String cast
			// relies on the model holding only strings.
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			JTextField field = new JTextField((String) value);
			field.setFont(font);
			field.setHorizontalAlignment(JTextField.CENTER);
			field.setBorder(BorderFactory.createEmptyBorder());
			field.setOpaque(false);
			field.setEditable(false);
			field.setFocusable(false);
			JPanel p = new JPanel(new GridBagLayout());
			p.setBackground(table.getBackground());
			p.add(field, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));
			return p;
		}
	}

	private static final class DescriptionColumnRenderer
			extends DefaultTableCellRenderer
	{
		private final Font font = new Font("SansSerif", Font.PLAIN, 11);

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column)
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			JTextField field = new JTextField((String) value);
			field.setFont(font);
			field.setBorder(BorderFactory.createEmptyBorder());
			field.setOpaque(false);
			field.setEditable(false);
			field.setFocusable(false);
			JPanel p = new JPanel(new GridBagLayout());
			p.setBackground(table.getBackground());
			// Built the same way as the combination column, but with a plain, smaller font, left
			// alignment and a 3-pixel left inset.
			p.add(field, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
					new Insets(0, 3, 0, 0), 0, 0));
			return p;
		}
	}
}
