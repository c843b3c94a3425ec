package com.solralix.venncy;

import java.io.Serializable;

/** Options for the consent screen; passed to ActivityPermission as extra "permissionSettings". */
public class VenncyPermissionSettings implements Serializable {
}
