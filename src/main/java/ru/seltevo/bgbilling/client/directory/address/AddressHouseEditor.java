/*
 * Edits one house record of the address directory in a dialog. doDialogPanel lays out the form,
 * reloads the record through AddressService, fills the fields and builds an entrance table from
 * the stored "entranceRange" and "floorRange" config parameters. setStreet must be called before
 * the panel is built: the street's city id picks the area and quarter lists, and on save its id
 * becomes the parent id. calcPodRange keeps the entrance rows (PodData) in line with the flat and
 * entrance totals, and it runs after each table rebuild, popup action and PodFlatEditor apply.
 * doApply encodes the table back into the two range parameters when its digests differ from those
 * taken after loading, rewrites the entity parameters from the form and sends the record with
 * addressEntityDataUpdate.
 */
package ru.seltevo.bgbilling.client.directory.address;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Stack;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import ru.seltevo.bgbilling.client.common.BGEditorDialog;
import ru.seltevo.bgbilling.client.common.BGToolTip;
import ru.seltevo.bgbilling.client.common.BGUTable;
import ru.seltevo.bgbilling.client.common.CalendarPanel;
import ru.seltevo.bgbilling.client.common.ClientContext;
import ru.seltevo.bgbilling.client.common.field.BGIntTextField;
import ru.seltevo.bgbilling.client.common.field.BGTextArea;
import ru.seltevo.bgbilling.client.common.field.BGTextField;
import ru.seltevo.bgbilling.client.common.table.renderer.DecimalTableCellRenderer;
import ru.seltevo.bgbilling.client.directory.address.AddressPodTableModel.PodData;
import ru.seltevo.bgbilling.client.util.ClientUtils;
import ru.seltevo.common.TimeUtils;
import ru.seltevo.common.Utils;
import ru.seltevo.common.client.BGSwingUtilites;
import ru.seltevo.common.client.BGUComboBox;
import ru.seltevo.common.client.table.BGTableModel;
import ru.seltevo.common.function.Async;
import ru.seltevo.common.model.IdTitle;
import ru.seltevo.oss.kernel.directories.address.common.bean.AddressEntityData;
import ru.seltevo.oss.kernel.directories.address.common.bean.AddressEntityParam;
import ru.seltevo.oss.kernel.directories.address.common.bean.AddressEntityType;
import ru.seltevo.oss.kernel.directories.address.common.bean.HouseCoordinates;
import ru.seltevo.oss.kernel.directories.address.common.bean.Street;
import ru.seltevo.oss.kernel.directories.address.common.service.AddressService;

/**
 * The dialog edits an AddressEntityData. The data field is replaced by a freshly loaded copy in
 * doDialogPanel, and doApply fills and saves that copy.
 */
public class AddressHouseEditor extends BGEditorDialog<AddressEntityData>
{
	/**
	 * Filled lazily by getAddressService. Do not read it directly.
	 */
	private AddressService addressService;
	/**
	 * Set from outside through setStreet. It is read when the area and quarter lists are requested
	 * and again in doApply for the parent id, so it must not be null by then.
	 */
	private Street street;

	/**
	 * These hold SHA-256 digests of the entrance table from checkPodRanges and checkFloorRanges.
	 * They stay empty strings if loading in doDialogPanel fails before they are assigned.
	 */
	private String podDataHash = "", floorDataHash = ""; 
	
	private JTabbedPane tabbedPane = new JTabbedPane();
	private BGTextField parentTitle = new BGTextField(50);
	private BGUComboBox<IdTitle> area = new BGUComboBox<>();
	private BGUComboBox<IdTitle> quarter = new BGUComboBox<>();
	/**
	 * The field is limited to 999999 in getHouseDataPanel.
	 */
	private BGIntTextField postIndex = new BGIntTextField(12);
	/**
	 * This is the total number of flats in the house. calcPodRange splits it across the entrances.
	 */
	private BGIntTextField amount = new BGIntTextField(12);
	/**
	 * This is the number of entrances. It sets how many rows setPodData creates, numbered from 1.
	 */
	private BGIntTextField podCount = new BGIntTextField(12);
	private JTextField entityTitle = new JTextField(10);
	private BGTextArea comment = new BGTextArea(2, 70);
	private final CoordinatesPanel coordinatesPanel = new CoordinatesPanel();

	/**
	 * The rows are the record's config parameters. doApply adds or updates the "entranceRange" and
	 * "floorRange" rows here before saving the list back.
	 */
	private AddressParamTableModel paramTableModel = new AddressParamTableModel();
	/**
	 * Each row is a PodData for one entrance: its number, first flat, flat count, floor count and
	 * a comma list of flats per floor.
	 */
	private AddressPodTableModel podTableModel = new AddressPodTableModel();
	
	private BGUTable paramTable = new BGUTable(paramTableModel);
	private BGUTable podTable = new BGUTable(podTableModel);

	public AddressHouseEditor(String title, AddressEntityData data, ClientContext clientContext)
	{
		// Only passes the arguments on. The street comes later through setStreet.
		super(title, data, clientContext);
	}

	/**
	 * The port is fetched from clientContext on first use and then reused. The inner panels call
	 * this too.
	 */
	private AddressService getAddressService()
	{
		if(addressService == null)
		{
			// The 0 argument is passed through as given.
			addressService = clientContext.getPort(AddressService.class, 0);
		}
		
		return addressService;
	}

	/**
	 * The layout is added first and the data is loaded after, so a loading failure still leaves an
	 * empty form. Any exception is shown in an error dialog and the method returns normally.
	 */
	@Override
	public void doDialogPanel()
	{
		tabbedPane.add("Параметры", getParamPanel());
		tabbedPane.add("Подъезды, этажи", getPodPanel());

		panel.add(getTitlePanel(), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(getHouseDataPanel(), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		panel.add(tabbedPane, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		try {
			final AddressService addressService = getAddressService();
			// Both item lists are wrapped in Async and read with get() only after the entity
			// fields are filled. The lambdas use street, so setStreet must have been called.
			Async<List<IdTitle>>areaItemsAsync = Async.of(() -> addressService.addressEntityItems(AddressEntityType.AREA, street.getCityId()));
			Async<List<IdTitle>>quarterItemsAsync = Async.of(() -> addressService.addressEntityItems(AddressEntityType.QUARTER, street.getCityId()));

			// The record passed to the constructor only supplies the entity type and record id.
			// From here on, data is the copy returned by the service.
			data = addressService.addressEntityDataGet(data.getAddressEntityType(), data.getRecordId());

			entityTitle.setText(data.getTitle());
			postIndex.setText(data.getEntityParameter("postIndex"));
			amount.setText(data.getEntityParameter("amount"));
			podCount.setText(data.getEntityParameter("podCount"));
			comment.setText(data.getEntityParameter("comment"));
			coordinatesPanel.setCoordinates(data);

			int areaId = Utils.parseInt(data.getEntityParameter("areaId"));
			List<IdTitle> areaItems = areaItemsAsync.get();
			// NO_SELECT is placed first, so it is the fallback of orElse below when the stored id
			// matches no item.
			areaItems.add(0, IdTitle.NO_SELECT);
			area.setData(areaItems);
			// If the stored areaId is 7 and the list holds ids 3 and 7, item 7 is selected. If the
			// id is not in the list, index 0 (NO_SELECT) is selected.
			area.setSelectedItem(areaItems.stream().filter(a -> a.getId() == areaId).findFirst().orElse(areaItems.get(0)));

			int quarterId = Utils.parseInt(data.getEntityParameter("quarterId"));
			List<IdTitle> quarterItems = quarterItemsAsync.get();
			quarterItems.add(0, IdTitle.NO_SELECT);
			quarter.setData(quarterItems);
			quarter.setSelectedItem(quarterItems.stream().filter(a -> a.getId() == quarterId).findFirst().orElse(quarterItems.get(0)));

			// Pressing Enter in the flat or entrance count field rebuilds the table with no stored
			// ranges. Every row starts with first flat 0, count 0 and one floor, so calcPodRange
			// spreads the flats evenly and any per-entrance edits are lost.
			amount.addActionListener(e -> setPodData(null, null));
			podCount.addActionListener(e -> setPodData(null, null));

			paramTableModel.setData(data.getConfigParams());

			// Only the first parameter with each id is used. A missing parameter gives null, which
			// setPodData reads as "no stored layout".
			String entranceRange = data.getConfigParams().stream().filter(a -> a.getId().equals("entranceRange")).findFirst().map(a -> a.getValue()).orElse(null);
			String floorRange = data.getConfigParams().stream().filter(a -> a.getId().equals("floorRange")).findFirst().map(a -> a.getValue()).orElse(null);

			// The entrance table is built from the stored "entranceRange" parameter, and the floors
			// of its entrances from "floorRange".
			setPodData(entranceRange, floorRange);
			
			// These digests are the baseline taken after loading. doApply rewrites "entranceRange"
			// or "floorRange" only when the current table gives a different digest. A new
			// "floorRange" rewrites "entranceRange" too, which tells the entrances of its flats.
			podDataHash = checkPodRanges();
			floorDataHash = checkFloorRanges();
		}
		catch (Exception ex) {
			ClientUtils.showErrorMessageDialog(ex);
		}
	}

	/**
	 * This builds one row per entrance 1..podCount from the two encoded ranges, either of which
	 * may be null, and then lets calcPodRange align the rows with the flat total. A podCount of 0
	 * or less yields an empty table.
	 */
	private void setPodData(String entranceRange, String floorRange)
	{
		List<PodData> podDatas = new ArrayList<>();

		int pod = Utils.parseInt(podCount.getText());
		if(pod > 0)
		{
			Map<Integer, int[]> podRangeMap = new HashMap<>(); // key - номер подъезда, data[0] - первая квартира, data[1] - количество квартир в подъезде
			if(entranceRange != null)
			{
				// Each ';' part has the form "from-to/perEntrance/firstEntrance". Parts without
				// three '/' fields or two '-' numbers are skipped.
				String [] ranges = entranceRange.split(";");
				for (String range : ranges)
				{
					String [] rangeData = range.trim().split("/");
					if(rangeData.length == 3)
					{
						String [] podFlats = rangeData[0].split("-");
						if(podFlats.length == 2)
						{
							int podFlatF = Utils.parseInt(podFlats[0]);
							int podFlatT = Utils.parseInt(podFlats[1]);
							int podFlatCount = Utils.parseInt(rangeData[1]);
							int podStart = Utils.parseInt(rangeData[2]);
							// Only whole entrances are produced. For "1-50/20/3", entrance 3 gets
							// 1..20 and entrance 4 gets 21..40; the remaining flats 41..50 do not
							// fill a third entrance, so no entry is created for them. A
							// per-entrance count of 0 or less creates no entry either.
							for (; podFlatCount > 0 && podFlatF + podFlatCount - 1 <= podFlatT; podFlatF+=podFlatCount)
							{
								// The key is a HashMap key, so a later part that names the same
								// entrance number overwrites the earlier entry.
								podRangeMap.put(podStart++, new int[] {podFlatF, podFlatCount});
							}
						}
					}
				}
			}

			Map<Integer, int[]> podFlatRangeMap = new HashMap<>(); // key - номер подъезда, data - список количеств квартир на этажах
			if(floorRange != null)
			{
				// The stored format is "from-to/flatsPerFloor/firstFloor/lastFloor" parts joined by
				// ';'. For example, "1-12/3/1/4;13-14/2/5/5" gives the entrance that holds flat 1
				// floors of 3,3,3,3,2 flats, and "1-72/6/1/6" gives two entrances of 36 flats 6
				// floors of 6 flats each. Floors that no part names have no flats.
				for (String range : floorRange.split(";"))
				{
					// Parts without exactly five numbers are skipped without any message.
					String [] rangeData = range.trim().split("[-/]");
					if(rangeData.length == 5)
					{
						int floorFlatF = Utils.parseInt(rangeData[0]);
						int floorFlatT = Utils.parseInt(rangeData[1]);
						int floorFlatCount = Utils.parseInt(rangeData[2]);
						int floorStart = Utils.parseInt(rangeData[3]);
						int floorEnd = Utils.parseInt(rangeData[4]);
						// This is the number of flats one entrance has on floors
						// floorStart..floorEnd. For "1-12/3/1/4" it is 3 × 4 = 12.
						int blockCount = floorFlatCount * (floorEnd - floorStart + 1);
						// Each block of floors floorStart..floorEnd goes to the entrance that holds its
						// first flat.
						for (; floorStart > 0 && blockCount > 0 && floorFlatF + blockCount - 1 <= floorFlatT; floorFlatF += blockCount)
						{
							// All entrances are scanned for one whose flats [first, first+count)
							// contain floorFlatF. If no entrance holds that flat, the block is
							// dropped.
							for (Map.Entry<Integer, int[]> e : podRangeMap.entrySet())
							{
								if(e.getValue()[0] <= floorFlatF && floorFlatF < e.getValue()[0] + e.getValue()[1])
								{
									int [] flats = podFlatRangeMap.getOrDefault(e.getKey(), new int[0]);
									// The array grows to floorEnd slots, and the new slots start
									// at 0. Floors below floorStart that no part fills therefore
									// stay 0.
									flats = Arrays.copyOf(flats, Math.max(flats.length, floorEnd));
									// This fills zero-based indexes floorStart-1 up to floorEnd-1.
									// For floors 5..5 with 2 flats, only slot 4 becomes 2.
									Arrays.fill(flats, floorStart - 1, floorEnd, floorFlatCount);
									podFlatRangeMap.put(e.getKey(), flats);
								}
							}
						}
					}
				}
			}

			// An entrance missing from podRangeMap gets first flat 0 and count 0. One missing from
			// podFlatRangeMap gets a single floor holding all of its flats, and its floor count is
			// 1.
			IntStream.range(1, pod + 1).forEach(a -> {
				int podFlatCount = Optional.ofNullable(podRangeMap.get(a)).map(p -> p[1]).orElse(0);
				int[] flats = Optional.ofNullable(podFlatRangeMap.get(a)).orElse(new int[] {podFlatCount});

				podDatas.add(new PodData()
						.setPodNumber(a)
						.setFlatRangeFrom(Optional.ofNullable(podRangeMap.get(a)).map(p -> p[0]).orElse(0))
						.setFlatRangeCount(podFlatCount)
						.setFloorCount(Optional.ofNullable(podFlatRangeMap.get(a)).map(p -> p.length).orElse(1))
						.setFloorFlatRange(Arrays.stream(flats).mapToObj(Integer::toString).collect(Collectors.joining(","))));
			});
		}
		podTableModel.setData(podDatas);
		// This runs even for an empty table, so the model is always told its data changed.
		calcPodRange();
	}
	
	/**
	 * Joins "number:first:count" for each row with ';' and hashes the result. For example, rows
	 * (1,1,36) and (2,37,36) give "1:1:36;2:37:36". The digest is used only to compare against
	 * podDataHash.
	 */
	private String checkPodRanges()
	{
		StringBuilder str = new StringBuilder();
		for (PodData podData : podTableModel.getRows())
		{
			str.append(str.length() > 0 ? ";" : "").append(podData.getPodNumber()).append(":").append(podData.getFlatRangeFrom()).append(":").append(podData.getFlatRangeCount());
		}
		return Utils.getDigest(str.toString(), "UTF-8", "SHA-256");
	}
	
	/**
	 * Joins "floorCount:floorFlatRange" for each row and hashes it. Entrance numbers and first
	 * flats are not part of the string, so only checkPodRanges notices a shift in flat numbers.
	 */
	private String checkFloorRanges()
	{
		StringBuilder str = new StringBuilder();
		for (PodData podData : podTableModel.getRows())
		{
			str.append(str.length() > 0 ? ";" : "").append(podData.getFloorCount()).append(":").append(podData.getFloorFlatRange());
		}
		return Utils.getDigest(str.toString(), "UTF-8", "SHA-256");
	}
	
	/**
	 * Returns false if the trimmed title is empty or if any step throws, in which case the error
	 * is shown in a dialog. It returns true only after addressEntityDataUpdate returns.
	 */
	@Override
	public boolean doApply() throws Exception
	{
		if(entityTitle.getText().trim().length() == 0)
		{
			ClientUtils.showErrorMessageDialog("Введите наименование");
			return false;
		}

		try
		{
			// Rows with a first flat or count of 0 are left out of the encoding. A row whose count
			// equals the top part's count extends that part by one entrance's worth of flats. For
			// example, rows (1,1,36), (2,37,36), (3,73,30) give "1-72/36/1;73-102/30/3", which is
			// the format setPodData reads.
			if(!podDataHash.equals(checkPodRanges()) || !floorDataHash.equals(checkFloorRanges()))
			{
				Stack<int []> stack = new Stack<>(); // первое значение - номер первой квартиры в подъезде, второе - номер последней квартиры, третье - количество квартир, четвертое - номер подъезда

				for (PodData podData : podTableModel.getRows())
				{
					if(podData.getFlatRangeFrom() > 0 && podData.getFlatRangeCount() > 0)
					{
						if(!stack.empty())
						{
							int[] e = stack.peek();
							if(e[2] == podData.getFlatRangeCount())
							{
								e[1] += e[2];
								continue;
							}
						}
						stack.push(new int[] { podData.getFlatRangeFrom(),
								podData.getFlatRangeFrom() + podData.getFlatRangeCount() - 1,
								podData.getFlatRangeCount(),
								podData.getPodNumber() });
					}
				}
				// Moving every part to a second stack reverses the order, so the pops below
				// produce the parts from first to last.
				Stack<int []> rstack = new Stack<>();
				while(stack.empty() == false) 
				{
					rstack.push(stack.pop());
				}
				StringBuilder entranceRange = new StringBuilder();
				while(rstack.empty() == false)
				{
					int[] a = rstack.pop();
					entranceRange.append(entranceRange.length() > 0 ? ";" : "").append(a[0]).append("-").append(a[1])
							.append("/").append(a[2]).append("/").append(a[3]);
				}

				// An existing "entranceRange" row is updated in place; otherwise a new string
				// parameter is appended. If no row qualifies, the stored value is an empty string.
				AddressEntityParam addressEntityParam = paramTableModel.getRows().stream().filter(a -> a.getId().equals("entranceRange")).findFirst().orElse(null);
				if(addressEntityParam == null)
				{
					paramTableModel.getRows().add(new AddressEntityParam().setId("entranceRange").setType("string").setTitle("Диапазон подъездов").setValue(entranceRange.toString()));
				}
				else
				{
					addressEntityParam.setValue(entranceRange.toString());
				}
			}

			if(!floorDataHash.equals(checkFloorRanges()))
			{
				// Floors in a row with the same flat count make one part, and an entrance laid out
				// as one part joins the part before it when both have the same floors and flat
				// count. For example, two entrances of 6 floors with 6 flats each from flat 1 become
				// "1-72/6/1/6". Floors without flats give no part.
				Stack<int []> stack = new Stack<>(); // первая квартира, последняя квартира, количество квартир на этаже, первый этаж, последний этаж
				
				for (PodData podData : podTableModel.getRows())
				{
					if(podData.getFlatRangeFrom() > 0 && podData.getFlatRangeCount() > 0)
					{
						// size marks where this entrance's parts begin, so floors merge only with
						// parts pushed for the same entrance. flat follows the first flat number
						// of the current floor.
						int size = stack.size(), flat = podData.getFlatRangeFrom(), floor = 0;
						for (int count : Utils.toIntArray(podData.getFloorFlatRange()))
						{
							floor++;
							// The run continues only if the top part belongs to this entrance, has
							// the same flats per floor and ends on the previous floor. A floor
							// with 0 flats never matches, because parts are pushed only for
							// positive counts, so it breaks the run.
							if(stack.size() > size && stack.peek()[2] == count && stack.peek()[4] == floor - 1)
							{
								stack.peek()[1] += count;
								stack.peek()[4] = floor;
							}
							else if(count > 0)
							{
								stack.push(new int[] { flat, flat + count - 1, count, floor, floor });
							}
							// flat advances even for a floor with 0 flats, adding nothing. The
							// next part's first flat therefore stays continuous.
							flat += count;
						}
						// Merging with the part just below happens only when this entrance
						// produced exactly one part. Entrance 1 as [1,36,6,1,6] followed by
						// entrance 2 as [37,72,6,1,6] becomes [1,72,6,1,6], because 36 + 1 = 37
						// and the floors and counts match.
						if(size > 0 && stack.size() == size + 1)
						{
							int[] e = stack.get(size - 1), p = stack.peek();
							if(e[2] == p[2] && e[3] == p[3] && e[4] == p[4] && e[1] + 1 == p[0])
							{
								e[1] = p[1];
								stack.pop();
							}
						}
					}
				}

				StringBuilder floorRange = new StringBuilder();
				// Stack iterates from bottom to top, so the parts are written in the order they
				// were pushed.
				for (int[] a : stack)
				{
					floorRange.append(floorRange.length() > 0 ? ";" : "").append(a[0]).append("-").append(a[1])
							.append("/").append(a[2]).append("/").append(a[3]).append("/").append(a[4]);
				}

				AddressEntityParam addressEntityParam = paramTableModel.getRows().stream().filter(a -> a.getId().equals("floorRange")).findFirst().orElse(null);
				if(addressEntityParam == null)
				{
					paramTableModel.getRows().add(new AddressEntityParam().setId("floorRange").setType("string").setTitle("Диапазон этажей").setValue(floorRange.toString()));
				}
				else
				{
					addressEntityParam.setValue(floorRange.toString());
				}
			}

			// All entity parameters are cleared and only those listed below are written back. Any
			// other entity parameter the record had is dropped on save.
			data.getEntityParams().clear();

			data.setParentId(street.getId());
			data.setTitle(entityTitle.getText());
			data.addEntityParameter("postIndex", postIndex.getText());
			// When nothing is chosen, the NO_SELECT item is selected and its id is what gets
			// stored.
			data.addEntityParameter("areaId", String.valueOf(area.getSelectedItem().getId()));
			data.addEntityParameter("quarterId", String.valueOf(quarter.getSelectedItem().getId()));
			data.addEntityParameter("amount", amount.getText());
			data.addEntityParameter("podCount", podCount.getText());
			data.addEntityParameter("comment", comment.getText());
			data.addEntityParameter("latitude", coordinatesPanel.getLatitude());
			data.addEntityParameter("longitude", coordinatesPanel.getLongitude());

			// The config parameters are replaced by the table rows, including any range rows added
			// or changed above.
			data.setConfigParams(paramTableModel.getRows());
			
			getAddressService().addressEntityDataUpdate(data);

			return true;
		} catch (Exception ex) {
			ClientUtils.showErrorMessageDialog(ex);
		}

		return false;
	}

	public void setTitleLabelText(String text)
	{
		// Sets the text of the read-only bold header field that getTitlePanel builds.
		parentTitle.setText(text);
	}

	public void setStreet(Street street)
	{
		this.street = street;
	}

	private JPanel getTitlePanel()
	{
		// The background is read before setEditable(false) and set again after it, so the field
		// keeps the colour it had before it became read-only.
		Color bgColor = parentTitle.getBackground();
		Font font = parentTitle.getFont();
		
		parentTitle.setEditable(false);
		parentTitle.setBackground(bgColor);
		// The header font is the field's font at 1.3 times its size, in bold.
		parentTitle.setFont(font.deriveFont(font.getSize2D() * 1.3f).deriveFont(Font.BOLD));
		parentTitle.setHorizontalAlignment(SwingConstants.CENTER);

		JPanel panel = new JPanel(new GridBagLayout());

		panel.add(parentTitle, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		return panel;
	}

	/**
	 * Stacks the house fields, the area and quarter row, the comment area and the coordinates
	 * panel vertically.
	 */
	private JPanel getHouseDataPanel()
	{
		postIndex.setMaxValue(999999L);
		
		entityTitle.setHorizontalAlignment(SwingConstants.CENTER);

		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(getHousePanel(), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(getAreaAndQuarterPanel(), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		panel.add(new JLabel("Комментарий:"), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		panel.add(new JScrollPane(comment), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));
		panel.add(coordinatesPanel, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));

		return panel;
	}

	/**
	 * Four captions sit in row 0 above their fields in row 1, in the order title, index, flats,
	 * entrances.
	 */
	private JPanel getHousePanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());

		panel.add(new JLabel("Дом/дробь:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		panel.add(new JLabel("Индекс:"), new GridBagConstraints(1, 0, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
		panel.add(new JLabel("Квартир:"), new GridBagConstraints(2, 0, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
		panel.add(new JLabel("Подъездов:"), new GridBagConstraints(3, 0, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));

		panel.add(entityTitle, new GridBagConstraints(0, 1, 1, 1, 0.0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(postIndex, new GridBagConstraints(1, 1, 1, 1, 0.0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		panel.add(amount, new GridBagConstraints(2, 1, 1, 1, 0.0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		panel.add(podCount, new GridBagConstraints(3, 1, 1, 1, 0.0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

		return panel;
	}

	private JPanel getAreaAndQuarterPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());

		panel.add(new JLabel("Район:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		panel.add(new JLabel("Квартал:"), new GridBagConstraints(1, 0, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));

		panel.add(area, new GridBagConstraints(0, 1, 1, 1, 0.5, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(quarter, new GridBagConstraints(1, 1, 1, 1, 0.5, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));

		return panel;
	}

	/**
	 * A single row can be selected, and clicks go to paramTableMouseClicked for inline date and
	 * boolean editing.
	 */
	private JPanel getParamPanel()
	{
		paramTable.setRowHeight(18);
		paramTable.setFont(new Font("Dialog", Font.PLAIN, 13));
		paramTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		BGSwingUtilites.handleMouseClicked(paramTable, e -> paramTableMouseClicked(e));

		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(BGSwingUtilites.wrapScrollPane(paramTable, 800, 200), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));

		return panel;
	}

	private JPanel getPodPanel()
	{
		// Each right click builds a new popup menu through getPopupMenuPodTable.
		BGSwingUtilites.handleRMouseClicked(podTable, e -> getPopupMenuPodTable().show(podTable, e.getX(), e.getY()));
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(BGSwingUtilites.wrapScrollPane(podTable, 800, 200), new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));
		return panel;
	}

	/**
	 * Spreads flatCount over floorCount floors, each floor taking the rounded-up share of what
	 * remains. For example, 10 flats over 4 floors gives 3, 3, 2, 2. A floorCount of 0 gives an
	 * empty array.
	 */
	private int [] calcFloorFlats(int floorCount, int flatCount)
	{
		int [] floorFlats = new int [floorCount];
		if(floorCount > 0)
		{
			int fc = floorCount, fl = flatCount;
			for (int i = 0; i < floorCount; i++)
			{
				// p is the whole share, m the remainder, and f the share rounded up. f is taken
				// from the remaining flats before the next floor.
				int p = fl / fc, m = fl % fc, f = p + (m > 0 ? 1 : 0);
				fl -= f;
				fc--;
				floorFlats[i] = f;
			}
		}
		return floorFlats;
	}
	
	/**
	 * Builds the entrance table's popup. Every action works on the selected rows of podTableModel,
	 * and the two actions that change counts finish with calcPodRange.
	 */
	private JPopupMenu getPopupMenuPodTable()
	{
		ActionListener floorActionListener = e -> {
			// The floor count is parsed from the clicked item's own text, which is a number from 1
			// to 12.
			int floorCount = Utils.parseInt(((JMenuItem) e.getSource()).getText());
			podTableModel.getSelectedRows().forEach(a -> {
				a.setFloorCount(floorCount);
				// The selected entrance's flats are spread over the new floors. With 20 flats and
				// 3 floors this gives 7, 7, 6.
				int [] floorFlats = calcFloorFlats(floorCount, a.getFlatRangeCount());
				a.setFloorFlatRange(Utils.toString(IntStream.of(floorFlats).boxed().toList()));
			});
			calcPodRange();
		};

		JMenu floorMenu = new JMenu("Количество этажей");
		for (int i = 1; i < 13; i++)
		{
			floorMenu.add(String.valueOf(i)).addActionListener(floorActionListener);
		}

		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.add("Редактировать").addActionListener(e -> {
			List<PodData> datas = podTableModel.getSelectedRows();
			// With no rows selected, only a message is shown. Otherwise PodFlatEditor edits the
			// selected PodData objects directly.
			if(datas.isEmpty())
				ClientUtils.showMessageDialog("Выберите подъезд(ы)");
			else
				new PodFlatEditor("Распределение квартир по этажам", datas).open();
		});
		popupMenu.add(floorMenu);

		popupMenu.add("Количество квартир в подъезде (авто)").addActionListener(e -> {
			// A count of 0 sends these rows down calcPodRange's branch for counts below 1, so they
			// get an even share of the flats that remain.
			podTableModel.getSelectedRows().forEach(a -> a.setFlatRangeCount(0));
			calcPodRange();
		});

		return popupMenu;
	}
	
	/**
	 * Walks the rows in order, with c holding the number of flats assigned so far, and sets each
	 * row's first flat to c+1. It does nothing unless both the flat total and the entrance count
	 * are positive. The formula for entrances left assumes the rows are numbered 1..podCount in
	 * order.
	 */
	private void calcPodRange()
	{
		int flatCount = Utils.parseInt(amount.getText());
		int pod = Utils.parseInt(podCount.getText());
		if(flatCount > 0 && pod > 0)
		{
			int c = 0;
			for (PodData podData : podTableModel.getRows())
			{
				// Once the total is used up, later entrances get first flat 0 and count 0.
				if(c >= flatCount)
				{
					podData.setFlatRangeFrom(0);
					podData.setFlatRangeCount(0);
				}
				else
				{
					podData.setFlatRangeFrom(c + 1);
					// A count that would pass the house total is cut to the flats that remain.
					if(c+podData.getFlatRangeCount() > flatCount)
					{
						podData.setFlatRangeCount(flatCount - c);
					}
					else if(podData.getFlatRangeCount() < 1 || podData.getPodNumber() == pod)
					{
						int pc = 0;
						int flatsLeft = flatCount - c, podsLeft = pod - podData.getPodNumber() + 1;

						if (flatsLeft > 0 && podsLeft > 0) {
							int quotient = flatsLeft / podsLeft;
							int remainder = flatsLeft % podsLeft;
							pc = quotient + (remainder > 0 ? 1 : 0);
							// The last entrance always takes every remaining flat. If the first
							// two entrances were set to 30 each, the third gets 40.
							if (c+pc > flatCount || c + pc < flatCount && podData.getPodNumber() == pod)
							{
								pc = flatCount - c;
							}
						}
						podData.setFlatRangeCount(pc);
					}
					c += podData.getFlatRangeCount();
				}
				// When a row's per-floor counts no longer add up to its flat count, they are
				// spread again over its floor count. Rows whose sums still match keep their manual
				// values.
				if(podData.getFlatRangeCount() != Utils.toIntegerList(podData.getFloorFlatRange()).stream().reduce(0, Integer::sum))
				{
					int [] floorFlats = calcFloorFlats(podData.getFloorCount(), podData.getFlatRangeCount());
					podData.setFloorFlatRange(Utils.toString(IntStream.of(floorFlats).boxed().toList()));
				}
			}
		}
		podTableModel.fireTableDataChanged();
	}

	/**
	 * A double click on model column 3 edits the selected parameter in place: a "date" row opens a
	 * calendar, and a "boolean" row flips its value. Other types and columns are ignored.
	 */
	private void paramTableMouseClicked(MouseEvent event)
	{
		AddressEntityParam entityParam = paramTableModel.getSelectedRow();
		int col = paramTable.convertColumnIndexToModel(paramTable.columnAtPoint(event.getPoint()));
		if(entityParam != null && "date".equals(entityParam.getType()) && col == 3 && (event.getClickCount() == 2))
		{
			JPopupMenu popupMenu = new JPopupMenu();

			CalendarPanel calendarPanel = new CalendarPanel();
			// The value is read and written as dd.MM.yyyy.
			calendarPanel.setCalendar(TimeUtils.parseCalendar(entityParam.getValue(), "dd.MM.yyyy"));
			calendarPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			// Choosing a day fires "updateCalendar". That stores the date and closes the popup.
			calendarPanel.addPropertyChangeListener(ce -> {
				if("updateCalendar".equals(ce.getPropertyName()))
				{
					entityParam.setValue(TimeUtils.format(calendarPanel.getCalendar(), "dd.MM.yyyy"));
					popupMenu.setVisible(false);
				}
			});

			popupMenu.add(calendarPanel);
			popupMenu.show(event.getComponent(), event.getX(), event.getY());
		}
		else if(entityParam != null && "boolean".equals(entityParam.getType()) && col == 3 && (event.getClickCount() == 2))
		{
			// Boolean.valueOf is true only for "true" in any case, so any other stored text
			// becomes "true".
			entityParam.setValue(String.valueOf(!Boolean.valueOf(entityParam.getValue())));
			paramTableModel.fireTableCellUpdated(paramTable.convertRowIndexToModel(paramTable.rowAtPoint(event.getPoint())), col);
		}
	}

	/**
	 * Панель с полями координат.
	 */
	private final class CoordinatesPanel extends JPanel
	{
		private final JTextField latitude = new JTextField();
		private final JTextField longitude = new JTextField();

		private CoordinatesPanel()
		{
			setLayout(new GridBagLayout());

			add(latitude, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));
			add(new JLabel("/"), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
			add(longitude, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));
			JButton searchCoordinates = new JButton("Найти координаты");
			add(searchCoordinates, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));

			BGSwingUtilites.wrapBorder(this, "Координаты");

			// The search button is enabled according to checkGarPluginInstalled on the service.
			tryCall(() -> searchCoordinates.setEnabled(getAddressService().checkGarPluginInstalled()));
			searchCoordinates.addActionListener(e -> {
				try
				{
					// The outer dialog's current record id is used. A null result leaves both
					// fields as they are.
					final HouseCoordinates coordinates = getAddressService().searchCoordinatesByHouseId(data.getRecordId());
					if (coordinates != null)
					{
						latitude.setText(String.valueOf(coordinates.getLatitude()));
						longitude.setText(String.valueOf(coordinates.getLongitude()));
					}
				}
				catch (Exception ex)
				{
					ClientUtils.showErrorMessageDialog(ex);
				}
			});
		}

		/**
		 * Fills both fields from the record's "latitude" and "longitude" entity parameters.
		 */
		void setCoordinates(AddressEntityData addressEntityData)
		{
			latitude.setText(Utils.maskNull(addressEntityData.getEntityParameter("latitude")));
			longitude.setText(Utils.maskNull(addressEntityData.getEntityParameter("longitude")));
		}

		String getLatitude()
		{
			return Utils.maskNull(latitude.getText());
		}

		String getLongitude()
		{
			return Utils.maskNull(longitude.getText());
		}
	}

	/**
	 * Edits the selected entrance rows in place. One selected row is edited by its flat range,
	 * with the first flat read-only. Several rows share one flat count. For both, the floor table
	 * shows the flats on each floor.
	 */
	class PodFlatEditor extends BGEditorDialog<List<PodData>> 
	{
		private BGIntTextField podFlatFrom = new BGIntTextField(13);
		private BGIntTextField podFlatTo = new BGIntTextField(13);
		private BGIntTextField flatCount = new BGIntTextField(30);
		private BGIntTextField podFloorCount = new BGIntTextField(30);
		private PodFloorTableModel floorTableModel = new PodFloorTableModel();
		
		public PodFlatEditor(String title, List<PodData> data)
		{
			// This super call passes no client context.
			super(title, data);
		}
		
		@Override
		public void doDialogPanel()
		{
			// With exactly one row, its last flat is shown as first + count - 1. For first flat 37
			// and count 36, that is 72.
			if(data.size() == 1)
			{
				addFieldV("Диапазон квартир в подъезде:", getFlatRangePanel());
				PodData podData = data.get(0);
				podFlatFrom.setText(String.valueOf(podData.getFlatRangeFrom()));
				podFlatFrom.setEditable(false);
				podFlatTo.setText(String.valueOf(podData.getFlatRangeFrom() + podData.getFlatRangeCount() - 1));
				podFloorCount.setText(String.valueOf(data.get(0).getFloorCount()));
			}
			else
			{
				addFieldV("Количество квартир в подъезде:", flatCount);

				// Several rows prefill the flat count and floor count only when every selected row
				// has the same value. Otherwise the field is left blank.
				int count = data.get(0).getFlatRangeCount();
				boolean allSame = data.stream().filter(a -> count != a.getFlatRangeCount()).findFirst().isEmpty();
				flatCount.setText(allSame ? String.valueOf(count) : "");

				int floorCount = data.get(0).getFloorCount();
				allSame = data.stream().filter(a -> floorCount != a.getFloorCount()).findFirst().isEmpty();
				podFloorCount.setText(allSame ? String.valueOf(floorCount) : "");
			}

			addFieldV("Количество этажей в подъезде:", podFloorCount);
			addFieldV("Количество квартир на этажах:", getFloorsPanel());

			// Pressing Enter in any of the three fields rebuilds the floor table with an even
			// spread and discards the per-floor values typed so far.
			ActionListener actionListener = e -> {
				setFloorData(null);
			};
			flatCount.addActionListener(actionListener);
			podFlatTo.addActionListener(actionListener);
			podFloorCount.addActionListener(actionListener);

			// The table starts from the first row's stored per-floor counts, and in multi-row mode
			// that row stands for them all.
			setFloorData(data.get(0).getFloorFlatRange());
		}

		/**
		 * Lists the floors 1..floor count, each with its stored value from range if there is one,
		 * or else the rounded-up even share. For 10 flats, 4 floors and range "3,3", floors 1 and
		 * 2 keep 3, 3 and floors 3 and 4 get 2, 2.
		 */
		private void setFloorData(String range)
		{
			List<String[]> list = new ArrayList<>();
			int floorCount = Utils.parseInt(podFloorCount.getText());
			if(floorCount > 0)
			{
				int[] floorFlats = Utils.toIntArray(range);

				// The flats to spread are to - from + 1 for a single row, or the flat count field
				// for several rows.
				int c = data.size() == 1 ? Utils.parseInt(podFlatTo.getText()) - Utils.parseInt(podFlatFrom.getText()) + 1 : Utils.parseInt(flatCount.getText());
				// The loop bound reads the field again because floorCount is counted down inside
				// the loop.
				for (int i = 0; i < Utils.parseInt(podFloorCount.getText(), 1); i++)
				{
					int p = c / floorCount, m = c % floorCount, f = p + (m > 0 ? 1 : 0);
					c -= f;
					floorCount--;
					list.add(new String[] { String.valueOf(i + 1), String.valueOf(floorFlats.length > i ? floorFlats[i] : f) });
				}
			}
			floorTableModel.setData(list);
		}

		private JPanel getFlatRangePanel()
		{
			JPanel panel = new JPanel(new GridBagLayout());
			panel.add(new JLabel("с"), new GridBagConstraints( GridBagConstraints.RELATIVE, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			panel.add(podFlatFrom, new GridBagConstraints( GridBagConstraints.RELATIVE, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
			panel.add(new JLabel("по"), new GridBagConstraints( GridBagConstraints.RELATIVE, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			panel.add(podFlatTo, new GridBagConstraints( GridBagConstraints.RELATIVE, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			
			return panel;
		}
		
		private JPanel getFloorsPanel()
		{
			BGUTable table = new BGUTable(floorTableModel);

			JPanel panel = new JPanel(new BorderLayout());
			panel.add(BGSwingUtilites.wrapScrollPane(table, 300, 300), BorderLayout.CENTER);
			
			panel.add(getButtonsPanel(), BorderLayout.SOUTH);
			return panel;
		}

		private JPanel getButtonsPanel()
		{
			// A JButton with no explicit action command reports its text, so the button's number,
			// 0 to 10, becomes the count of each selected floor.
			ActionListener actionListener = e -> {
				String flatCount = e.getActionCommand();
				floorTableModel.getSelectedRows().forEach(a -> a[1] = flatCount);
				floorTableModel.fireTableDataChanged();
			};

			JPanel panel = new JPanel(new GridBagLayout());
			panel.add(new JLabel("Квартир на этаже: "),	new GridBagConstraints( GridBagConstraints.RELATIVE, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			for (int i = 0; i < 11; i++)
			{
				JButton button = new JButton(String.valueOf(i));
				button.setMargin(new Insets(3, 5, 3, 5));
				button.addActionListener(actionListener);
				panel.add(button, new GridBagConstraints( GridBagConstraints.RELATIVE, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			}

			return panel;
		}
		
		/**
		 * Checks the input and returns false before changing anything: a single row needs first
		 * and last flats of at least 1 with first ≤ last. The floor counts must then add up to the
		 * entrance's flat count.
		 */
		@Override
		public boolean doApply() throws Exception
		{
			int podFlatCount = 0;
			int floorCount = Utils.parseInt(podFloorCount.getText());
			if(data.size() == 1)
			{
				int from = Utils.parseInt(podFlatFrom.getText());
				if(from < 1)
				{
					BGToolTip.showErrorMessage(podFlatFrom, "Укажите номер квартиры");
					return false;
				}
				int to = Utils.parseInt(podFlatTo.getText());
				if(to < 1)
				{
					BGToolTip.showErrorMessage(podFlatTo, "Укажите номер квартиры");
					return false;
				}
				if(from > to)
				{
					BGToolTip.showErrorMessage(podFlatTo, "номер квартиры меньше начального");
					return false;
				}

				podFlatCount = to - from + 1;
			}
			else
			{
				podFlatCount = Utils.parseInt(flatCount.getText());
			}
			// The entrances are updated only after this check, so a mismatch keeps the dialog
			// open and leaves the rows as they were.
			int floorFlatSum = floorTableModel.getRows().stream().map(a -> Utils.parseInt(a[1])).reduce(0, Integer::sum);
			if(floorFlatSum != podFlatCount)
			{
				ClientUtils.showErrorMessageDialog("Количество квартир в подъезде не совпадает с суммой квартир по этажам");
				return false;
			}

			if(data.size() == 1)
			{
				data.get(0).setFlatRangeFrom(Utils.parseInt(podFlatFrom.getText()));
				data.get(0).setFlatRangeCount(podFlatCount);
				// A floor count of 0 or less is stored as 1.
				data.get(0).setFloorCount(floorCount > 0 ? floorCount : 1);
				data.get(0).setFloorFlatRange(floorTableModel.getRows().stream().map(a -> a[1]).collect(Collectors.joining(",")));
			}
			else
			{
				int count = Utils.parseInt(flatCount.getText());
				
				// Every selected entrance gets the same count and the same per-floor list taken
				// from the table.
				data.forEach(a -> {
					a.setFlatRangeCount(count);
					a.setFloorCount(floorCount > 0 ? floorCount : 1);
					a.setFloorFlatRange(floorTableModel.getRows().stream().map(r -> r[1]).collect(Collectors.joining(",")));
				});
			}

			// calcPodRange then renumbers the first flat of every row from the running total. It
			// can also cut counts to the house total, give the last entrance the rest, and
			// re-spread floors whose sums no longer match.
			calcPodRange();
			podTableModel.fireTableDataChanged();
			return super.doApply();
		}
	}
	
	/**
	 * Each row is a String[] of {floor, flat count}. The values are shown parsed as integers.
	 */
	class PodFloorTableModel extends BGTableModel<String[]>
	{
		public PodFloorTableModel()
		{
			super(PodFloorTableModel.class.getName());
		}

		@Override
		protected void initColumns()
		{
			addColumn("Этаж", 150, 150, 150, "floor", false, DecimalTableCellRenderer.INTEGER());
			addColumn("Количество квартир", 100, 100, -1, "count", false, DecimalTableCellRenderer.INTEGER());
		}

		/**
		 * Returns the parsed floor or count for the two known column ids, and leaves any other
		 * column to the base model.
		 */
		@Override
		public Object getValue(String[] val, int columnIndex) throws Exception
		{
			String identifier = this.getIdentifier(columnIndex);
			if("floor".equals(identifier))
			{
				return Utils.parseInt(val[0]);
			}
			else if("count".equals(identifier))
			{
				return Utils.parseInt(val[1]);
			}

			return super.getValue(val, columnIndex);
		}
	}
}
