/*
 * A contract object entity that adds a contract id, a validity period, a position, a status and a
 * type id to AbstractEntity's id, title and entity attributes. Getters are marked as XML
 * attributes for JAXB binding. Setters return the object itself so calls can be chained. Builder
 * fills a fresh instance and hands it over once on build.
 */
package ru.seltevo.bgbilling.kernel.contract.object.common.bean;

import jakarta.xml.bind.annotation.XmlAttribute;

import java.util.Date;
import java.util.Map;

import ru.seltevo.oss.kernel.entity.common.bean.AbstractEntity;
import ru.seltevo.oss.kernel.entity.common.bean.EntityAttr;

public class ContractObject
	extends AbstractEntity
{
	private int contractId;
	private Date dateFrom;
	private Date dateTo;
	private int position;

	/**
	 * Defaults to -1 when neither a setter nor the builder assigns a status.
	 */
	private int status = -1;
	private int typeId;

	@XmlAttribute
	public int getContractId()
	{
		return contractId;
	}

	@XmlAttribute
	public Date getDateFrom()
	{
		return dateFrom;
	}

	@XmlAttribute
	public Date getDateTo()
	{
		return dateTo;
	}

	@XmlAttribute
	public int getPosition()
	{
		return position;
	}

	@XmlAttribute
	public int getStatus()
	{
		return status;
	}

	@XmlAttribute
	public int getTypeId()
	{
		return typeId;
	}

	public ContractObject setContractId( int contractId )
	{
		this.contractId = contractId;
		return this;
	}

	public ContractObject setDateFrom( Date dateFrom )
	{
		this.dateFrom = dateFrom;
		return this;
	}

	public ContractObject setDateTo( Date dateTo )
	{
		this.dateTo = dateTo;
		return this;
	}

	public ContractObject setPosition( int position )
	{
		this.position = position;
		return this;
	}

	public ContractObject setStatus( int status )
	{
		this.status = status;
		return this;
	}

	public ContractObject setTypeId( int typeId )
	{
		this.typeId = typeId;
		return this;
	}

	/**
	 * Overridden only to return ContractObject, so chained calls keep access to this class's
	 * setters.
	 */
	@Override
	public ContractObject setTitle( String title )
	{
		super.setTitle( title );
		return this;
	}

	public static ContractObject.Builder builder()
	{
		return new ContractObject.Builder();
	}

	public static class Builder
	{
		/**
		 * The instance under construction. It becomes null after build, so a second build on the
		 * same builder returns null and any further setter call throws NullPointerException.
		 */
		private ContractObject contractObject;

		private Builder()
		{
			contractObject = new ContractObject();
		}

		public Builder setId( int id )
		{
			// Writes the inherited id field directly, since no id setter is used here; title below
			// is handled the same way.
			contractObject.id = id;
			return this;
		}

		public Builder setContractId( int contractId )
		{
			contractObject.contractId = contractId;
			return this;
		}

		public Builder setTitle( String title )
		{
			contractObject.title = title;
			return this;
		}

		public Builder setDateFrom( Date dateFrom )
		{
			contractObject.dateFrom = dateFrom;
			return this;
		}

		public Builder setDateTo( Date dateTo )
		{
			contractObject.dateTo = dateTo;
			return this;
		}

		public Builder setPosition( int position )
		{
			contractObject.position = position;
			return this;
		}

		public Builder setStatus( int status )
		{
			contractObject.status = status;
			return this;
		}

		public Builder setTypeId( int typeId )
		{
			contractObject.typeId = typeId;
			return this;
		}

		public ContractObject.Builder setEntitySpecId( int entitySpecId )
		{
			// Entity spec and attributes go through the inherited setters rather than direct field
			// access.
			contractObject.setEntitySpecId( entitySpecId );
			return this;
		}

		public ContractObject.Builder setEntityAttributes( Map<Integer, EntityAttr> entityAttributes )
		{
			contractObject.setEntityAttributes( entityAttributes );
			return this;
		}

		public ContractObject build()
		{
			try
			{
				// The finally block runs after the return value is taken, so the caller still
				// receives the object while the builder drops its reference.
				return contractObject;
			}
			finally
			{
				contractObject = null;
			}
		}
	}
}
