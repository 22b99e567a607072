/*
 * Gives the card registry a permission card bound to the host it is passed.
 */
package app.core;

public class CardFactory implements CardRegistry.Factory {
    @Override
    public Card create(PermissionHost host) {
        return new PermissionCard(host);
    }
}
