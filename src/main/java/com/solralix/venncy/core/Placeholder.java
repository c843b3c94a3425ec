/*
 * Empty class with no members.
 */
package com.solralix.venncy.core;

class Placeholder {
}
