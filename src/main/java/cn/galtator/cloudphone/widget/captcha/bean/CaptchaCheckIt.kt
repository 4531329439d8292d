package cn.galtator.cloudphone.widget.captcha.bean

class CaptchaCheckIt
