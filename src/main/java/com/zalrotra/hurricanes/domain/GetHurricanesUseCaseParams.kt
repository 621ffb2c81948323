package com.zalrotra.hurricanes.domain

/** Request of every active tropical cyclone, wherever it is, as the radar map draws them. */
class GetHurricanesUseCaseParams
