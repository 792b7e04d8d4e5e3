/*
 * Empty package-private class with no fields or methods.
 */
package jalvivan.chat.api.impl;

class MClosure {}
