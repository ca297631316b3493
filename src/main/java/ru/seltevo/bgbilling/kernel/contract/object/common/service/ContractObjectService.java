package ru.seltevo.bgbilling.kernel.contract.object.common.service;

import jakarta.jws.WebParam;
import jakarta.jws.WebService;

import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.kernel.contract.object.common.bean.ObjectTypeParameter;
import ru.seltevo.common.model.IdTitle;

/**
 * Сервис объектов договоров: типы объектов и привязанные к ним параметры договора.
 */
@WebService
public interface ContractObjectService
{
	/**
	 * Типы объектов; onlyWithParameters - только типы с привязанными параметрами.
	 */
	public List<IdTitle> objectTypeList( @WebParam(name = "onlyWithParameters") boolean onlyWithParameters )
		throws BGException;

	/**
	 * Параметры, привязанные к типу объекта, по порядку.
	 */
	public List<ObjectTypeParameter> objectTypeParameterList( @WebParam(name = "typeId") int typeId )
		throws BGException;

	/**
	 * Параметры договора, ещё не привязанные к типу объекта.
	 */
	public List<IdTitle> getAvailableTypeForObjectType( @WebParam(name = "typeId") int typeId )
		throws BGException;

	/**
	 * Привязывает параметр к типу последним (link) или отвязывает его.
	 */
	public void updateLinkParameterWithObjectType( @WebParam(name = "typeId") int typeId, @WebParam(name = "parameterId") int parameterId,
		@WebParam(name = "link") boolean link )
		throws BGException;

	/**
	 * Меняет параметр местами с соседним выше (up) или ниже; крайний остаётся на месте.
	 */
	public void parameterMoving( @WebParam(name = "typeId") int typeId, @WebParam(name = "parameterId") int parameterId,
		@WebParam(name = "up") boolean up )
		throws BGException;
}
