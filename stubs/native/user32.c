/* STAND-IN, fora do Windows, da user32: FindWindow não encontra janela nenhuma. */
void *FindWindow(const char *lpClassName, const char *lpWindowName)
{
    return 0;
}
