/*
 * Empty package-private class that implements MarkerInterface and adds no members.
 */
package unnamed;

class MarkerImpl implements MarkerInterface {
}
