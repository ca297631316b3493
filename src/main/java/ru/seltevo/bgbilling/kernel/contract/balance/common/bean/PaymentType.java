/*
 * Payment type entry. Its id, title, type, editable flag and parent id are kept in
 * BalanceBaseType. The DirectoryItem annotation ties it to a modification event and
 * PaymentService. Instances come from the constructors or from a one-shot Builder.
 */
package ru.seltevo.bgbilling.kernel.contract.balance.common.bean;

import ru.seltevo.bgbilling.kernel.contract.balance.common.event.PaymentTypeModifiedEvent;
import ru.seltevo.bgbilling.kernel.contract.balance.common.service.PaymentService;
import ru.seltevo.bgbilling.kernel.directory.api.common.DirectoryItem;

/**
 * Тип платежа.
 */
@DirectoryItem(
	eventClass = PaymentTypeModifiedEvent.class,
	serviceClass = PaymentService.class
)
public class PaymentType
	extends BalanceBaseType
{
	public PaymentType()
	{
	}

	public PaymentType( int id, String title, int type, boolean editable, Integer parentId )
	{
		super( id, title, type, editable, parentId );
	}

	/**
	 * Each call returns a fresh builder wrapping a new empty PaymentType.
	 */
	public static Builder builder()
	{
		return new Builder();
	}

	public static class Builder
	{
		private PaymentType type;

		private Builder()
		{
			this.type = new PaymentType();
		}

		public Builder setId( int id )
		{
			this.type.id = id;
			return this;
		}

		public Builder setTitle( String title )
		{
			this.type.title = title;
			return this;
		}

		public Builder setType( int type )
		{
			// Type goes through the setter, while the other builder methods write fields directly.
			this.type.setType( type );
			return this;
		}

		/**
		 * Признак возможности редактирования
		 */
		public Builder setEditable(boolean editable )
		{
			this.type.editable = editable;
			return this;
		}

		public Builder setParentId( Integer id )
		{
			this.type.parentId = id;
			return this;
		}

		public PaymentType build()
		{
			// The finally clears the field after the object is returned, so the builder is
			// single-use. A second build returns null, and a setter after build throws
			// NullPointerException.
			try
			{
				return type;
			}
			finally
			{
				type = null;
			}
		}
	}
}
