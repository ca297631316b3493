package ru.seltevo.bgbilling.kernel.contract.api.common.service;

import jakarta.jws.WebParam;
import jakarta.jws.WebService;

import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.kernel.contract.api.common.bean.Contract;
import ru.seltevo.oss.kernel.entity.common.bean.EntityAttrMap;

/**
 * Сервис договоров: договор, его супердоговор и субдоговоры, значения параметров.
 */
@WebService
public interface ContractService
{
	/**
	 * Договор; для несуществующего - ошибка.
	 */
	public Contract contractGet( @WebParam(name = "contractId") int contractId )
		throws BGException;

	/**
	 * Супердоговор договора или null.
	 */
	public Contract contractSuper( @WebParam(name = "contractId") int contractId )
		throws BGException;

	/**
	 * Субдоговоры договора до уровня level (1 - только прямые), с withSuper - и сам договор первым;
	 * title - подстрока номера (null - любой).
	 */
	public List<Contract> contractSubList( @WebParam(name = "contractId") int contractId, @WebParam(name = "level") int level,
		@WebParam(name = "withSuper") boolean withSuper, @WebParam(name = "title") String title )
		throws BGException;

	/**
	 * Делает договоры субдоговорами superContractId, при 0 - отвязывает их от супердоговора.
	 */
	public void contractSuperSet( @WebParam(name = "contractIds") List<Integer> contractIds, @WebParam(name = "superContractId") int superContractId )
		throws BGException;

	/**
	 * Значения параметров договора типа typeCode (код EntitySpecAttrType) по кодам параметров.
	 */
	public EntityAttrMap contractParameterMapByType( @WebParam(name = "contractId") int contractId, @WebParam(name = "typeCode") int typeCode )
		throws BGException;
}
