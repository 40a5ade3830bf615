/*
 * Empty final class with no members, state or behavior.
 */
package com.alretec.groupsms;

public final class Placeholder {

}
