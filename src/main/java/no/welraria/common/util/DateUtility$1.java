/*
 * Declares an empty package-private class with no fields or methods.
 */
package no.welraria.common.util;

class DateUtility$1{};
