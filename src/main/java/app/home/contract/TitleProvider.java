/*
 * Supplies a name string through a single getter.
 */
package app.home.contract;

public interface TitleProvider {

    String getName();

}
