package seltevo.billing.server.admin.action;

import seltevo.billing.server.admin.action.base.ActionBase;

/**
 * Действие над справочником.
 */
public abstract class ActionDirectoryBase
	extends ActionBase
{
}
