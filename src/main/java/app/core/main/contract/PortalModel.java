package app.core.main.contract;

/**
 * The workbench's portal and card model, as its presenters name it: the contract of
 * {@link app.home.contract.PortalRepository}.
 */
public interface PortalModel extends app.home.contract.PortalRepository {
}
