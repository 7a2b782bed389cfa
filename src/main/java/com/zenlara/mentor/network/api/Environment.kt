package com.zenlara.mentor.network.api

/**
 * One environment slot of EnvironmentManager: the base URL of its fleet API.
 */
data class Environment(val apiUrl: String)
