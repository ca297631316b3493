/*
 * Shows the entrances (pods) of an address as a table with four read-only columns, each bound by
 * an identifier string to a PodData property. getValue builds the flat range column's text from
 * two numeric fields and passes every other column to the BGTableModel superclass. PodData is a
 * plain holder whose setters return the same instance, so a row can be filled in one chained
 * expression.
 */
package ru.seltevo.bgbilling.client.directory.address;

import ru.seltevo.bgbilling.client.common.table.renderer.DecimalTableCellRenderer;
import ru.seltevo.bgbilling.client.common.table.renderer.HorizontalAlignmentTableCellRenderer;
import ru.seltevo.common.client.table.BGTableModel;

public class AddressPodTableModel
	extends BGTableModel<AddressPodTableModel.PodData>
{
	public AddressPodTableModel()
	{
		super(AddressPodTableModel.class.getName());
	}

	@Override
	protected void initColumns()
	{
		// getValue compares against these identifier strings; "flatRange" has no matching PodData
		// property, so getValue must keep handling it itself.
		addColumn("Подъезд", 70, 70, 70, "podNumber", false, DecimalTableCellRenderer.INTEGER());
		addColumn("Диапазон квартир", 120, 120, 120, "flatRange", false, HorizontalAlignmentTableCellRenderer.CENTER());
		addColumn("Этажей", 70, 70, 70, "floorCount", false, DecimalTableCellRenderer.INTEGER());
		addColumn("Распределение квартир по этажам", -1, -1, -1, "floorFlatRange", false, HorizontalAlignmentTableCellRenderer.LEFT());
	}

	@Override
	public Object getValue(PodData val, int columnIndex) throws Exception
	{
		String identifier = getIdentifier(columnIndex);
		if ("flatRange".equals(identifier))
		{
			int from = val.getFlatRangeFrom();
			int count = val.getFlatRangeCount();
			// A range shows only when both values are positive: from 5 with count 4 gives "5 - 8
			// [4]", the last flat being from + count - 1; a zero or negative value on either side
			// gives an empty cell.
			if (from > 0 && count > 0)
				return from + " - " + (from + count - 1) + " [" + count + "]";

			return "";
		}
		else
			return super.getValue(val, columnIndex);
	}

	public static class PodData
	{
		/**
		 * By default a pod has no number and no flat range, and one floor; the floor distribution
		 * text stays null until it is set.
		 */
		private int podNumber = 0;
		private int floorCount = 1;
		private int flatRangeFrom = 0;
		private int flatRangeCount = 0;
		private String floorFlatRange;

		public int getPodNumber()
		{
			return podNumber;
		}

		public int getFloorCount()
		{
			return floorCount;
		}

		public int getFlatRangeFrom()
		{
			return flatRangeFrom;
		}

		public int getFlatRangeCount()
		{
			return flatRangeCount;
		}

		public String getFloorFlatRange()
		{
			return floorFlatRange;
		}

		public PodData setPodNumber(int podNumber)
		{
			this.podNumber = podNumber;
			return this;
		}

		public PodData setFloorCount(int floorCount)
		{
			this.floorCount = floorCount;
			return this;
		}

		public PodData setFlatRangeFrom(int flatRangeFrom)
		{
			this.flatRangeFrom = flatRangeFrom;
			return this;
		}

		public PodData setFlatRangeCount(int flatRangeCount)
		{
			this.flatRangeCount = flatRangeCount;
			return this;
		}

		public PodData setFloorFlatRange(String floorFlatRange)
		{
			this.floorFlatRange = floorFlatRange;
			return this;
		}
	}
}
