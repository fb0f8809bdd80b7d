/*
 * Declares an empty, package-private class with no fields or methods.
 */
package nz.co.alvorio.beervana.component;

class EmptyHolder {}
