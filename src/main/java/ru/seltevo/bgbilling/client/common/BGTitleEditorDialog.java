/*
 * Edits the title of an IdTitle object. The field is filled from data when the panel is built, and
 * on apply the text is written back to data before the subclass's doUpdate saves it.
 */
package ru.seltevo.bgbilling.client.common;

import javax.swing.JTextField;

import ru.seltevo.common.model.IdTitle;

/**
 * Диалог правки названия объекта; сохраняет doUpdate().
 */
public abstract class BGTitleEditorDialog<T extends IdTitle>
	extends BGEditorDialog<T>
{
	private final JTextField title = new JTextField( 30 );

	public BGTitleEditorDialog( String title, T data )
	{
		super( title, data );
	}

	@Override
	public void doDialogPanel()
	{
		addFieldV( "Название:", title );
		title.setText( data.getTitle() );
	}

	@Override
	public boolean doApply()
		throws Exception
	{
		data.setTitle( title.getText() );
		doUpdate();
		return true;
	}

	protected abstract void doUpdate()
		throws Exception;
}
