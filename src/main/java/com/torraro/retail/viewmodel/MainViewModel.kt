package com.torraro.retail.viewmodel

/**
 * View model of the main screen.
 */
class MainViewModel : BaseViewModel()
