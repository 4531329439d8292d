package com.galtator.user.util

/** How full the user's cloud space is, as IUserAction.getCloudSpaceStatus computes it. */
class SpaceStatus(val level: SpaceLevel) {
    enum class SpaceLevel { LOW, FULL, GOOD }

    constructor(status: IUserAction.CloudSpaceStatus) : this(SpaceLevel.valueOf(status.name))
}
