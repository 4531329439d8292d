package cn.galtator.cloudphone.home.viewmodel
