package seltevo.billing.server.contract.action.base;

/**
 * Действие сервера в пакете договоров; то же, что действие справочников.
 */
public abstract class ActionBase
	extends seltevo.billing.server.admin.action.base.ActionBase
{
}
